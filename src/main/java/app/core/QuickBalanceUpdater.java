package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccountSettings;
import com.dorrifen.banking.sbg.quickbalance.model.QBDeregisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetAccountsResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBResponse;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.event.ServiceEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.quickbalance.ui.activity.QBSetUpAccountsActivity;
import org.qualaro.bank.quickbalance.ui.activity.QBSettingsActivity;

/**
 * Quick balance: balances shown without a logon once the customer has set it up. Setting up
 * (getaccounts, register) runs in the logon session; afterwards the token that register issued
 * stands in for it (getbalance, getactivities, deregister). Results reach the callback on the
 * main thread.
 */
public final class QuickBalanceUpdater {
    /** The request running now; cancel() stops it. */
    private static Future<?> pending;
    /** Set when balances changed elsewhere (a quick transfer), so the next screen asks again. */
    private static boolean refreshNeeded;
    /** Counts cancel() calls; a reply from before the last one is dropped. */
    private static int generation;

    private QuickBalanceUpdater() {
    }

    private static Preferences preferences() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.preferences;
    }

    /** Quick balance is on while the token that its setup stored is kept. */
    public static boolean isQuickBalanceEnabled() {
        return preferences().contains(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE);
    }

    /** The intro is for a first set-up: once registered, the customer goes straight to the logon. */
    public static boolean shouldSkipIntro() {
        return preferences().getBoolean(DefaultSharedPrefConstants.KEY_MM_IS_REGISTRATION_DONE, false);
    }

    public static boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public static void setRefreshNeeded(boolean needed) {
        refreshNeeded = needed;
    }

    /** The balances of the registered accounts, reported through onAccountsUpdated. */
    public static void refresh(QuickBalanceCallback callback) {
        refreshNeeded = false;
        pending = service().getBalanceAsync(new QBGetBalanceRequest(token()),
                new Reply<QBGetBalanceResponse>(callback, true) {
                    @Override
                    void onResult(QBGetBalanceResponse response) {
                        callback.onAccountsUpdated(response.getAccounts());
                    }
                });
    }

    /** The registered accounts with the recent activities of the one at accountIndex. */
    public static void refreshAccount(int accountIndex, QuickBalanceCallback callback) {
        pending = service().getActivitiesAsync(new QBGetActivitiesRequest(token(), accountIndex),
                new Reply<QBGetActivitiesResponse>(callback, true) {
                    @Override
                    void onResult(QBGetActivitiesResponse response) {
                        callback.onAccountsUpdated(response.getAccounts());
                    }
                });
    }

    /**
     * The registered accounts with their saved settings, reported through onAccountsUpdated.
     * settingsKey names the settings set the caller means (channel:feature); a registration keeps
     * one set, which getbalance answers with. reportErrors says whether a failure reaches the
     * callback's onError or is only logged.
     */
    public static void loadSettings(String settingsKey, QuickBalanceCallback callback, boolean reportErrors) {
        pending = service().getBalanceAsync(new QBGetBalanceRequest(token()),
                new Reply<QBGetBalanceResponse>(callback, reportErrors) {
                    @Override
                    void onResult(QBGetBalanceResponse response) {
                        callback.onAccountsUpdated(response.getAccounts());
                    }
                });
    }

    /**
     * Registers the accounts' settings (null keeps the registered ones) in the logon session and
     * keeps the token it issues, with the quick pay choice; then the callback completes.
     */
    public static void saveSettings(List<? extends QBAccountSettings> settings, boolean allowQuickPay, String channel,
                                    QuickBalanceCallback callback) {
        pending = service().registerAsync(new QBRegisterRequest(sessionId(), settings, allowQuickPay, channel),
                new Reply<QBRegisterResponse>(callback, true) {
                    @Override
                    void onResult(QBRegisterResponse response) {
                        Preferences preferences = preferences();
                        preferences.putString(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE, response.getToken());
                        preferences.putBoolean(DefaultSharedPrefConstants.KEY_MM_IS_REGISTRATION_DONE, true);
                        preferences.putBoolean(DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY, allowQuickPay);
                        refreshNeeded = true;
                        callback.complete();
                    }
                });
    }

    /** Turns quick balance off: deregisters the token and forgets it; then the callback completes. */
    public static void updateQuickBalance(QuickBalanceCallback callback) {
        pending = service().deregisterAsync(new QBDeregisterRequest(token()),
                new Reply<QBResponse>(callback, true) {
                    @Override
                    void onResult(QBResponse response) {
                        Preferences preferences = preferences();
                        preferences.remove(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE);
                        preferences.remove(DefaultSharedPrefConstants.KEY_MM_IS_REGISTRATION_DONE);
                        callback.complete();
                    }
                });
    }

    /**
     * Where a QUICK_BALANCE logon leads: the session's accounts are fetched and the account
     * picker opens with them, or the settings screen when quick balance is already set up. A
     * failure shows the error on the activity.
     */
    public static void startSetup(Activity activity) {
        QuickBalanceCallback callback = new ErrorOnlyCallback(activity);
        pending = service().getAccountsAsync(new QBRequest(sessionId(), null),
                new Reply<QBGetAccountsResponse>(callback, true) {
                    @Override
                    void onResult(QBGetAccountsResponse response) {
                        ArrayList<QBAccount> accounts = new ArrayList<>(response.getAccounts());
                        Intent next = isQuickBalanceEnabled()
                                ? new Intent(activity, QBSettingsActivity.class)
                                : new Intent(activity, QBSetUpAccountsActivity.class).putExtra("MoneyMeterSetting", "MoneyMeterInitialSetting");
                        activity.startActivity(next.putExtra("RetrievedAccounts", accounts));
                    }
                });
    }

    /** Stops the request that runs now; its callback hears nothing more. */
    public static void cancel() {
        Future<?> running = pending;
        pending = null;
        generation++;
        if (running != null) {
            running.cancel(true);
        }
    }

    private static QuickBalanceService2 service() {
        return ServiceLocator.INSTANCE.lookup(QuickBalanceService2.class);
    }

    private static String token() {
        return preferences().getString(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE);
    }

    /** The logon session's key, or null without a logon. */
    static String sessionId() {
        SessionStore store = ModelRegistry.get(SessionStore.class);
        return store != null && store.value != null ? new String(store.value, SessionStore.CHARSET) : null;
    }

    /**
     * Takes a repository reply on the worker thread and hands it to the main thread: a parsed
     * answer that succeeded to onResult, anything else to the callback's onError.
     */
    private abstract static class Reply<T extends QBResponse> implements ResultCallback3<T> {
        private final QuickBalanceCallback callback;
        private final boolean reportErrors;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final int started = generation;

        Reply(QuickBalanceCallback callback, boolean reportErrors) {
            this.callback = callback;
            this.reportErrors = reportErrors;
        }

        abstract void onResult(T response);

        @Override
        public void onEvent(ServiceEvent<T> event) {
            T response = event.getObject();
            if (response != null && response.isSuccess()) {
                main.post(() -> {
                    if (started == generation) {
                        onResult(response);
                    }
                });
            } else {
                onError();
            }
        }

        @Override
        public void onError() {
            if (reportErrors) {
                main.post(() -> {
                    if (started == generation) {
                        callback.onError(GenericError.GENERIC_COMPASS);
                    }
                });
            } else {
                LoggerHolder.warn("QuickBalanceUpdater", "quick balance request failed");
            }
        }
    }

    /** For a flow without a quick balance screen yet: only errors are shown, on the activity. */
    private static final class ErrorOnlyCallback implements QuickBalanceCallback {
        private final Activity activity;

        ErrorOnlyCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(com.dorrifen.banking.commons.model.SBGError e) {
            if (activity instanceof BaseActivity) {
                BaseActivity.handleErrorStatic((BaseActivity) activity, e);
            }
        }

        @Override
        public void refresh() {
        }

        @Override
        public void close() {
        }

        @Override
        public void complete() {
        }

        @Override
        public void onAccountsLoaded(List<? extends QBAccount> accounts) {
        }

        @Override
        public void onAccountsUpdated(List<? extends QBAccount> accounts) {
        }

        @Override
        public void onAccountsChanged(List<QBAccount> accounts, boolean changed) {
        }

        @Override
        public void showMessage(int textRes) {
        }
    }
}
