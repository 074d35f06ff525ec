package app.core;

import android.text.TextUtils;
import android.view.View;

import com.dorrifen.banking.android.commons.ui.snackbar.SnackbarMessage;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a {@link SnackbarMessage} at the bottom of the given view's window.
 */
public final class SnackbarPresenter {

    private SnackbarPresenter() {
    }

    /**
     * The literal message wins over the resource id. The duration is Snackbar's (0 long, -1 short,
     * -2 until dismissed, or milliseconds). The action is added only when it has both a label and
     * a listener. A read-out-only message is announced by the screen reader without taking its
     * focus. Returns the shown snackbar, or null when there is no view to show it on.
     */
    public static Snackbar show(View view, SnackbarMessage message) {
        if (view == null || message == null) {
            return null;
        }
        CharSequence text = !TextUtils.isEmpty(message.getMessage())
                ? message.getMessage()
                : view.getContext().getText(message.getMessageResId());
        Snackbar snackbar = Snackbar.make(view, text, message.getDuration());
        if (message.getActionResId() != 0 && message.getListener() != null) {
            snackbar.setAction(message.getActionResId(), message.getListener());
        }
        if (message.isAccessibilityReadOutOnly()) {
            snackbar.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            view.announceForAccessibility(text);
        }
        snackbar.show();
        return snackbar;
    }
}
