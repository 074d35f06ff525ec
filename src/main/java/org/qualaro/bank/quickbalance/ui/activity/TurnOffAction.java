/*
 * Handles the turn-off QuickBalance confirmation dialog for QBSettingsActivity. When the user
 * confirms, it asks QuickBalanceUpdater to update QuickBalance with the activity as the callback.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import android.content.Context;

import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.model.SBGError;

import app.core.BaseActivity;
import app.core.DialogCallback;
import app.core.QuickBalanceCallback;
import app.core.QuickBalanceUpdater;

import org.qualaro.bank.logon.model.GenericError;

/**
 * <p>QuickBalance turn OFF settings action.</p>
 */
public final class TurnOffAction extends DialogCallback {
    /** Dialog host */
    private QBSettingsActivity activity;

    /**
     * Constructor
     *
     * @param activity host activity
     */
    TurnOffAction(QBSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // The network is checked first; without a connection, the activity shows
        // NO_INTERNET_CONNECTION and no update is sent.
        if (NetworkCheck.isNetworkAvailable((Context) activity)) {
            QuickBalanceUpdater.updateQuickBalance((QuickBalanceCallback) activity);
        } else {
            BaseActivity.handleErrorStatic((BaseActivity) activity, (SBGError) GenericError.NO_INTERNET_CONNECTION);
        }
    }
}
