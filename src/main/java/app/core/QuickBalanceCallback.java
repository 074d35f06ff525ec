package app.core;

import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.util.List;

/**
 * What a quick balance screen hears from QuickBalanceUpdater. Every call arrives on the main
 * thread.
 */
public interface QuickBalanceCallback {
    /** Asks the screen to request its accounts again. */
    void refresh();

    /** Leaves the screen. */
    void close();

    /** A save or turn-off went through: the screen is done. */
    void complete();

    void onAccountsLoaded(List<? extends QBAccount> accounts);

    /** The registered accounts, with fresh balances (and activities when asked for). */
    void onAccountsUpdated(List<? extends QBAccount> accounts);

    void onAccountsChanged(List<QBAccount> accounts, boolean changed);

    void onError(SBGError e);

    /** Shows a progress message while a request runs. */
    void showMessage(int textRes);
}
