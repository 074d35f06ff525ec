package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** Moves the screen reader's focus to a snackbar once it is shown, so its text is read. */
public final class SnackbarTimeoutRunnable implements Runnable {
    private final View snackbarView;

    public SnackbarTimeoutRunnable(View snackbarView) {
        this.snackbarView = snackbarView;
    }

    @Override
    public void run() {
        snackbarView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }
}
