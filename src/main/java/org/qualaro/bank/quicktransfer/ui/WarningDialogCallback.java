/*
 * Callback for the transfer warning dialog. Confirming resubmits the transfer through
 * QuickTransferActivity.confirmTransfer with the response's override value, while cancelling
 * finishes the activity without a transfer.
 */
package org.qualaro.bank.quicktransfer.ui;

import app.core.DialogCallback;

public final class WarningDialogCallback extends DialogCallback {
    private QuickTransferActivity activity;
    private String warnOverride;

    WarningDialogCallback(QuickTransferActivity quickTransferActivity, String warnOverride) {
        this.activity = quickTransferActivity;
        this.warnOverride = warnOverride;
    }

    @Override
    public final void onConfirm() {
        QuickTransferActivity.confirmTransfer(this.activity, this.warnOverride);
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }
}
