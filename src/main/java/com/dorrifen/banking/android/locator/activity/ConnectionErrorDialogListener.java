/*
 * Handles confirmation of the no-connection dialog that MapWebViewActivity shows when it starts
 * offline, by finishing that activity so the user leaves the screen.
 */
package com.dorrifen.banking.android.locator.activity;

import com.dorrifen.banking.android.commons.util.WBCDialog;

public final class ConnectionErrorDialogListener extends WBCDialog.DefaultListener {
    private MapWebViewActivity activity;

    ConnectionErrorDialogListener(MapWebViewActivity mapWebViewActivity) {
        this.activity = mapWebViewActivity;
    }

    @Override // com.dorrifen.banking.android.commons.util.WBCDialog.DefaultListener
    public final void onConfirmed(WBCDialog dialog) {
        activity.finish();
    }
}
