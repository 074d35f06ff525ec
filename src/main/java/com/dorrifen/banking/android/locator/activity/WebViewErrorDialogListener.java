/*
 * Handles confirmation of the load error dialog built by
 * MapWebViewActivity.showWebViewErrorDialog. It logs a debug line under the activity's tag,
 * looking up the Logger from CommonsRegistry if LoggerHolder has none yet, then finishes the
 * activity.
 */
package com.dorrifen.banking.android.locator.activity;

import com.dorrifen.banking.android.commons.util.WBCDialog;
import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.Logger;
import app.core.LoggerHolder;

public final class WebViewErrorDialogListener extends WBCDialog.DefaultListener {
    private MapWebViewActivity activity;

    WebViewErrorDialogListener(MapWebViewActivity mapWebViewActivity) {
        this.activity = mapWebViewActivity;
    }

    @Override // com.dorrifen.banking.android.commons.util.WBCDialog.DefaultListener
    public final void onConfirmed(WBCDialog dialog) {
        String tag = MapWebViewActivity.getTag();
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.debug(tag, "Confirmed error dialog - show login");
        activity.finish();
    }
}
