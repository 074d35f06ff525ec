/*
 * Handles a two-button dialog's result. The positive button calls retry only when its label is
 * try_again; otherwise, as with the negative button, it finishes the activity. With a null retry
 * callback, try_again does nothing and the activity stays open.
 */
package app.core;

import org.banksa.bank.R;

public final class RetryDialogCallback extends DialogCallback {
    private BaseActivity activity;
    private int buttonResId;
    private RetryCallback retryCallback;

    public RetryDialogCallback(int i, RetryCallback retryCallback, BaseActivity baseActivity) {
        this.buttonResId = i;
        this.retryCallback = retryCallback;
        this.activity = baseActivity;
    }

    @Override
    public final void onPositive() {
        if (this.buttonResId == R.string.try_again) {
            RetryCallback retryCallback = this.retryCallback;
            if (retryCallback == null) {
                return;
            }
            retryCallback.retry();
            return;
        }
        this.activity.finish();
    }

    @Override
    public final void onNegative() {
        this.activity.finish();
    }
}
