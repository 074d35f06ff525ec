/*
 * Supplies the shared quick balance callback behaviour for the screens that extend it. refresh,
 * close and complete are final, and the account callbacks are empty defaults for subclasses to
 * override. Progress changes are posted to the UI thread, so these callbacks may arrive from
 * another thread.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.util.List;

import app.core.BaseActivity;
import app.core.QuickBalanceCallback;
import app.core.QuickBalanceUpdater;

/**
 * Common methods of quick balance activities
 */

public abstract class BaseQuickBalanceActivity extends BaseActivity implements QuickBalanceCallback
{
    @Override
    public final void refresh() {
        QuickBalanceUpdater.refresh(this);
    }

    @Override
    public final void close() {
        finish();
    }

    @Override
    public final void complete() {
        // The updater is cancelled here but not in close, which only finishes.
        QuickBalanceUpdater.cancel();
        finish();
    }

    @Override
    public void onAccountsLoaded(List<? extends QBAccount> accounts) {}

    @Override
    public void onAccountsUpdated(List<? extends QBAccount> accounts) {}

    @Override
    public void onAccountsChanged(List<QBAccount> accounts, boolean changed) {}

    @Override
    public void onError(SBGError e) {
        // The progress indicator is hidden before the shared error handling runs.
        runOnUiThread(() -> showProgress(false, BaseQuickBalanceActivity.this, null));
        handleErrorDefault(e);
    }

    @Override
    public final void showMessage(int textRes) {
        String text = getString(textRes);
        runOnUiThread(() -> showProgress(true, BaseQuickBalanceActivity.this, text));
    }
}
