package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.banksa.bank.R;

/**
 * Builds the app's standard dialog: a title, then subtitle, message and footer lines (each left
 * out when empty), and up to two buttons whose presses go to the {@link DialogHost}. Every press
 * also closes the dialog. Without any button label the positive button reads OK, so the dialog can
 * always be answered.
 */
public class DialogBuilder {

    protected final Context context;
    protected final DialogHost listener;
    protected Dialog dialog;

    protected String title;
    protected String subtitle;
    protected String message;
    protected String footer;
    protected String contentDescription;
    protected String positiveButtonText;
    protected String negativeButtonText;

    public DialogBuilder(Context context, DialogHost listener) {
        this.context = context;
        this.listener = listener;
    }

    private String text(int resId) {
        // 0 and -1 stand for "none" at the call sites.
        return resId > 0 ? context.getString(resId) : null;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setTitle(int titleResId) {
        return setTitle(text(titleResId));
    }

    public DialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int messageResId) {
        return setMessage(text(messageResId));
    }

    public DialogBuilder setMessageRes(int messageResId) {
        return setMessage(messageResId);
    }

    public DialogBuilder setBody(int messageResId) {
        return setMessage(messageResId);
    }

    public DialogBuilder setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public DialogBuilder setPositiveButton(int labelResId) {
        this.positiveButtonText = text(labelResId);
        return this;
    }

    public DialogBuilder setButtonText(int labelResId) {
        return setPositiveButton(labelResId);
    }

    public DialogBuilder setNegativeButton(int labelResId) {
        this.negativeButtonText = text(labelResId);
        return this;
    }

    public DialogBuilder setOtherText(int labelResId) {
        return setNegativeButton(labelResId);
    }

    /**
     * Makes the dialog from the values set so far; call show() to display it.
     */
    public DialogBuilder build() {
        View content = View.inflate(context, R.layout.view_dialog_content, null);
        bind(content.findViewById(R.id.dialog_subtitle), subtitle);
        bind(content.findViewById(R.id.dialog_message), message);
        bind(content.findViewById(R.id.dialog_footer), footer);
        if (!TextUtils.isEmpty(contentDescription)) {
            content.findViewById(R.id.dialog_message).setContentDescription(contentDescription);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        String positive = positiveButtonText;
        if (TextUtils.isEmpty(positive) && TextUtils.isEmpty(negativeButtonText)) {
            positive = context.getString(R.string.btn_ok);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new FirstDialogListener(listener));
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, new SecondDialogListener(listener));
        }
        dialog = builder.create();
        if (listener != null) {
            listener.onDialogCreated(dialog);
        }
        return this;
    }

    public DialogBuilder create() {
        return build();
    }

    /**
     * Shows the dialog made by build() or create(); does nothing when none was made.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private static void bind(TextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(value);
            view.setVisibility(View.VISIBLE);
        }
    }
}
