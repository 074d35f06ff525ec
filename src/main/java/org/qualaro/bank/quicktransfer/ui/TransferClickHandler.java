/*
 * Click handler for the transfer button that forwards every tap to
 * QuickTransferActivity.onTransferClicked, which checks the network and the amount before starting
 * the confirming logon.
 */
package org.qualaro.bank.quicktransfer.ui;

import android.view.View;

import app.core.ClickHandler;

public final class TransferClickHandler extends ClickHandler {
    private QuickTransferActivity activity;

    TransferClickHandler(QuickTransferActivity quickTransferActivity) {
        this.activity = quickTransferActivity;
    }

    @Override
    public final void onViewClicked(View v) {
        QuickTransferActivity.onTransferClicked(this.activity);
    }
}
