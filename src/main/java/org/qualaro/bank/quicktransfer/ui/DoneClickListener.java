/*
 * Forwards a click on the receipt's done control to QuickTransferReceiptActivity.dismissReceipt,
 * which flags the quick balance for refresh and closes the bound activity.
 */
package org.qualaro.bank.quicktransfer.ui;

import android.view.View;

import app.core.ClickHandler;
import app.core.Preconditions;

public final class DoneClickListener extends ClickHandler {
    private QuickTransferReceiptActivity activity;

    DoneClickListener(QuickTransferReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClicked(View v) {
        Preconditions.checkNotNullParameter(v, "");
        QuickTransferReceiptActivity.dismissReceipt(activity);
    }
}
