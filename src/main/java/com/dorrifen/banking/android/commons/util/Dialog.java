/*
 * DialogFragment that builds its whole dialog from a Serializable Params, which onCreate reads
 * from the "params" argument. onCreateDialog inflates a root layout (custom, scrollable or not
 * scrollable), then fills in the title, icon, message and up to two buttons. It works out a spoken
 * text from the talk-back mode and wraps the root in AccessibleDialog. The instance is retained
 * across configuration changes, and each lifecycle callback reports to ActivityTracker.
 * LinkTouchListener and UrlDoubleTapListener let screen-reader users open the first link of a
 * linkified message with a double tap.
 */
package com.dorrifen.banking.android.commons.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import java.io.Serializable;

import app.core.ActivityTracker;
import app.core.BaseActivity;
import app.core.BaseDialogFragment;
import app.core.HtmlTextHelper;

import org.banksa.bank.R;

@Deprecated
public class Dialog extends BaseDialogFragment {

    private Callback2 callback;

    private Params params;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration changes, so onCreate runs once and
        // params survive rotation.
        setRetainInstance(true);

        Bundle args = getArguments();
        // The arguments must hold a Params under "params". With no arguments, or no such entry,
        // this line or the next throws NullPointerException.
        params = (Params) args.getSerializable("params");
        // The cancellable flag decides whether back presses and taps outside the dialog close it.
        setCancelable(params.cancellable);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        /* drop the dismiss message so a retained dialog is not dismissed with its view */
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity activity = (BaseActivity) getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        /* custom dialog */
        ViewGroup root = null;
        // -1 means no custom layout, and scrollable then picks one of the two stock layouts.
        // Whatever layout is chosen must contain the ids looked up below, because findViewById
        // results are used without null checks: message always, and alert_container, title_layer,
        // title_message_divider, alert_icon and title when their options are on.
        if (params.customDialogLayoutRes != -1) {
            root = (ViewGroup) inflater.inflate(params.customDialogLayoutRes, null);
        } else if (params.scrollable) {
            root = (ViewGroup) inflater.inflate(R.layout.view_dialog_scrollable, null);
        } else {
            root = (ViewGroup) inflater.inflate(R.layout.view_dialog_not_scrollable, null);
        }

        boolean darkTheme = params.useSystemFont;
        /* transparent dialog */
        if (params.transparent) {
            root.findViewById(R.id.alert_container).setBackgroundColor(Color.TRANSPARENT);
        }

        /* title */
        String title = null;
        // Without showTitle, title stays null, so the SUMMARY talk-back text falls back to the
        // message.
        if (params.showTitle) {
            root.findViewById(R.id.title_layer).setVisibility(View.VISIBLE);
            root.findViewById(R.id.title_message_divider).setVisibility(View.VISIBLE);
            if (params.dialogType != null) {
                ImageView icon = (ImageView) root.findViewById(R.id.alert_icon);
                icon.setImageResource(params.dialogType.icon);
                icon.setVisibility(View.VISIBLE);
            }
            // Literal text takes precedence over the resource id, and -1 means no resource; the
            // message below follows the same rule.
            if (params.titleText != null) {
                title = params.titleText;
            } else if (params.titleRes != -1) {
                title = getString(params.titleRes);
            }
            if (title != null) {
                TextView titleTextView = (TextView) root.findViewById(R.id.title);
                titleTextView.setText(title);
            }
        }


        /* message */
        String message = null;
        TextView messageTextView = (TextView) root.findViewById(R.id.message);
        if (params.messageText != null) {
            message = params.messageText;
        } else if (params.messageRes != -1) {
            message = getString(params.messageRes);
        }
        if (message != null) {
            // With linkify, HtmlTextHelper sets the text and link colour in place of a plain
            // setText.
            if (params.linkify) {
                HtmlTextHelper.applyHtmlLinks(activity, messageTextView, message, R.color.btn_selector_link);
                AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
                boolean screenReaderEnabled = accessibilityManager.isEnabled();
                boolean touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
                // This runs only when accessibility and touch exploration are both on. The cast
                // assumes HtmlTextHelper left a Spannable in the TextView. Only the first URLSpan
                // is wired, so a double tap anywhere on the message opens that link; later links
                // are not reachable this way, and with no span nothing extra is set.
                if (screenReaderEnabled && touchExplorationEnabled) {
                    Spannable spannable = (Spannable) messageTextView.getText();
                    URLSpan[] span = (URLSpan[]) spannable.getSpans(0, spannable.length(), URLSpan.class);
                    if (span != null && span.length != 0) {
                        String url = span[0].getURL();
                        // The detector's own listener does nothing; the double-tap listener set
                        // next does the work, and LinkTouchListener feeds it touch events.
                        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener());
                        gestureDetector.setOnDoubleTapListener(new UrlDoubleTapListener(this, url));
                        messageTextView.setOnTouchListener(new LinkTouchListener(this, gestureDetector));
                    }
                }

            } else {
                messageTextView.setText(message);
            }

            // A screen reader speaks this description for the message view in place of its text;
            // it is set only when a message exists.
            if (params.messageAccessibilityText != null) {
                messageTextView.setContentDescription(params.messageAccessibilityText);
            }
        }


        /* buttons */
        boolean hasPositive = !TextUtils.isEmpty(params.positiveButtonText) || params.positiveButtonRes != -1;
        // A button appears when its text is non-empty or its resource id is not -1; at least one
        // of them must hold for any button layout to be inflated.
        boolean hasNegative = !TextUtils.isEmpty(params.negativeButtonText) || params.negativeButtonRes != -1;

        if (hasPositive || hasNegative) {

            int buttonsLayoutRes = -1;
            if (params.customButtonLayoutRes != -1) {
                buttonsLayoutRes = params.customButtonLayoutRes;
            } else {
                // Without a custom layout, orientation picks the horizontal or vertical layout; a
                // null orientation gets the vertical one.
                buttonsLayoutRes = params.orientation == ButtonOrientation.HORIZONTAL ? R.layout.view_dialog_horizontal_buttons : R.layout.view_dialog_vertical_buttons;
            }
            // The button layout must contain positive_response and negative_response for whichever
            // buttons are shown.
            View buttonsLayout = inflater.inflate(buttonsLayoutRes, null);

            if (hasPositive) {
                final Button positiveButton = (Button) buttonsLayout.findViewById(R.id.positive_response);

                if (params.positiveButtonText != null) {
                    positiveButton.setText(params.positiveButtonText);
                } else {
                    positiveButton.setText(params.positiveButtonRes);
                }
                positiveButton.setVisibility(View.VISIBLE);
                final Dialog owner = this;
                // Either button dismisses the dialog when clicked; the listener is attached
                // through ActivityTracker.setOnClickListener rather than on the button directly.
                ActivityTracker.setOnClickListener(positiveButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (owner.callback != null) {
                            Callback2 positiveCallback = owner.callback;
                        }
                        owner.dismiss();
                    }
                });
            }

            if (hasNegative) {
                final Button negativeButton = (Button) buttonsLayout.findViewById(R.id.negative_response);

                if (params.negativeButtonText != null) {
                    negativeButton.setText(params.negativeButtonText);
                } else {
                    negativeButton.setText(params.negativeButtonRes);
                }
                negativeButton.setVisibility(View.VISIBLE);
                final Dialog owner = this;
                ActivityTracker.setOnClickListener(negativeButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (owner.callback != null) {
                            Callback2 negativeCallback = owner.callback;
                        }
                        owner.dismiss();
                    }
                });
            }

            // The buttons are appended as the root's last child.
            root.addView(buttonsLayout);
        }

        String accessibilityTalkBackString = "";
        // Builds the text that AccessibleDialog announces. SUMMARY uses the title, or the message
        // if there is no title. ALL_CONTENT joins them, so title "Error" and message "Try again"
        // give "Error.Try again". CUSTOM uses accessibilityMessage. A null mode makes this switch
        // throw NullPointerException.
        switch (params.accessibilityTalkBackMode) {
            case SUMMARY:
                if (title != null) {
                    accessibilityTalkBackString = title;
                } else if (message != null) {
                    accessibilityTalkBackString = message;
                }
                break;
            case ALL_CONTENT:
                if (title != null) {
                    accessibilityTalkBackString += title + ".";
                }
                if (message != null) {
                    accessibilityTalkBackString += message;
                }
                break;
            case CUSTOM:
                if (params.accessibilityMessage != null) {
                    accessibilityTalkBackString = params.accessibilityMessage;
                }
                break;
        }

        /* create the Dialog */
        android.app.Dialog dialog = new AccessibleDialog(getActivity(), "Alert: " + accessibilityTalkBackString);
        // Window features must be requested before setContentView; the title is drawn by the
        // inflated layout, not by the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // A transparent window background means only the layout's own background shows, or nothing
        // where transparent cleared alert_container.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onStart() {
        // Each lifecycle callback reports to ActivityTracker before calling the superclass.
        ActivityTracker.onLifecycleEvent(this, 2);
        super.onStart();
    }

    @Override
    public void onStop() {
        ActivityTracker.onLifecycleEvent(this, 3);
        super.onStop();
    }

    @Override
    public void onResume() {
        ActivityTracker.onLifecycleEvent(this, 0);
        super.onResume();
    }

    @Override
    public void onPause() {
        ActivityTracker.onLifecycleEvent(this, 1);
        super.onPause();
    }

    /**
     * Selects how onCreateDialog builds the text that is announced when the dialog opens.
     */
    public enum AccessibilityTalkBackMode {
        SUMMARY,
        ALL_CONTENT,
        CUSTOM
    }

    @Deprecated
    public enum Type {
        INFO(R.drawable.ic_info, "Info"),
        WARNING(R.drawable.ic_warning, "Warning"),
        ERROR(R.drawable.ic_error, "Error"),
        CRITICAL(R.drawable.ic_critical_error, "Error");

        public final int icon;
        public final String description;

        Type(int icon, String description) {
            this.icon = icon;
            this.description = description;
        }
    }

    /**
     * Overrides the dialog's accessibility event to add one fixed string, "Alert: " plus the
     * talk-back text. It returns true without calling super, so child views add nothing and a
     * screen reader speaks only that string when the dialog appears.
     */
    static final class AccessibleDialog extends android.app.Dialog {
        private String message;

        public AccessibleDialog(Context context, String message) {
            super(context);
            this.message = message;
        }

        @Override
        public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            event.getText().add(message);
            return true;
        }
    }

    @Deprecated
    public interface Callback2 {
    }

    @Deprecated
    static class Params implements Serializable {
        private String titleText;
        private String messageText;
        public boolean linkify;
        private String messageAccessibilityText;
        private String positiveButtonText;
        private String negativeButtonText;

        private int titleRes;
        private int messageRes;
        private int customButtonLayoutRes;
        private int customDialogLayoutRes;

        private int positiveButtonRes;
        private int negativeButtonRes;

        private boolean cancellable;

        private Type dialogType;

        public AccessibilityTalkBackMode accessibilityTalkBackMode;
        public String accessibilityMessage;
        public int accessibilityMessageRes;

        private boolean showTitle;
        private ButtonOrientation orientation;

        private boolean useSystemFont;
        public boolean transparent;
        private boolean scrollable;

        private Params() {

        }
    }

    public enum ButtonOrientation {
        VERTICAL,
        HORIZONTAL
    }
}
