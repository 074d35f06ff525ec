/*
 * Runs the QuickBalance settings screen, where two tabs swap an account selection fragment and a
 * per-account settings fragment inside one container, found by the tags "SelectAccountsFragment"
 * and "AccountSettingsFragment". On creation it builds the tabs, adds the selection fragment,
 * gives it the accounts passed in the intent and asks QuickBalanceUpdater for stored settings,
 * whose results come back through this activity's callback methods. Switching tabs hides, shows or
 * recreates the fragments, and edited settings are carried across in savedAccountSettings. The
 * setup button either asks to turn QuickBalance off or merges the selected accounts with the
 * edited settings and saves them if the network is available.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.commons.store.Key;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccountSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.core.ActivityTracker;
import app.core.BalanceFormatter;
import app.core.BaseActivity;
import app.core.ClickHandler;
import app.core.DialogBuilder;
import app.core.DialogHost;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.QuickBalanceCallback;
import app.core.QuickBalanceSettingsCallback;
import app.core.QuickBalanceUpdater;
import app.core.SettingsTouchListener;
import app.core.TabSelectionAdapter;
import app.core.TabTouchListener;
import app.core.KeyboardUtils;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.quickbalance.ui.fragment.QBAccountSettingsFragment;
import org.qualaro.bank.quickbalance.ui.fragment.QBSelectAccountsFragment;
import org.qualaro.bank.quickbalance.ui.fragment.QBTabItem;

/**
 * <p>QuickBalance settings activity hosting account selection and individual account settings</p>
 */
public final class QBSettingsActivity extends BaseQuickBalanceActivity implements QuickBalanceSettingsCallback {
    /**
     * Assigned once in the static initializer and read through getLogTag for logger warnings.
     */
    private static final String TAG;

    private FragmentManager fragmentManager;
    /**
     * Ordered keys into accountsByKey; saveAccountSettings walks them in this order, so the order
     * decides the order of the saved settings. This class only reads both collections, and both
     * fragments receive them when created.
     */
    private final ArrayList<String> accountKeys = new ArrayList<>();
    private final HashMap<String,QBAccount> accountsByKey = new HashMap<>();
    /**
     * Settings captured from the account settings fragment when the user leaves that tab, and
     * handed to the replacement fragment when the tab is shown again.
     */
    private ArrayList<QBAccountSettings> savedAccountSettings;
    /**
     * Account number from the intent extra, passed only to the first account settings fragment
     * created and then set to null.
     */
    private String accountNoToLink;

    /**
     * Fragment last shown by a tab switch; it stays null until the first switch because
     * onCreateActivity does not set it, and null passes the setup button's input check.
     */
    private Fragment currentFragment;
    private TabLayout tabLayout;

    /**
     * The setup button hides the keyboard, then shows the turn-off confirmation if the
     * QuickBalance switch is off. Otherwise it saves, unless the current fragment is the account
     * settings fragment and reports invalid input, in which case nothing happens.
     */
    private final ClickHandler setupClickListener; {
        final QBSettingsActivity activity = this;
        setupClickListener = new ClickHandler() {
            @Override
            public final void onViewClicked(View view) {
                Preconditions.checkParameter(view, "");
                KeyboardUtils.hide(activity, activity.getCurrentFocus());
                if (QBSettingsActivity.isLinkSwitchOff(activity)) {
                    QBSettingsActivity.showTurnOffDialog(activity);
                } else if (!(QBSettingsActivity.getCurrentFragment(activity) instanceof QBAccountSettingsFragment)
                        || ((QBAccountSettingsFragment) QBSettingsActivity.getCurrentFragment(activity)).isInputValid()) {
                    QBSettingsActivity.saveAccountSettings(activity);
                }
            }
        };
    }
    /**
     * The argument is ignored and true is always passed to the base class.
     */
    @Override
    public final void setupToolbar(boolean hideToolBar) {
        super.setupToolbar(true);
        setTitle(R.string.quick_balance_settings);
    }
    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quickbalance_settings);
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        setBottomInset(findViewById(R.id.root_layout));
        // Read once here so that showAccountSettings can hand it to the first settings fragment
        // only.
        accountNoToLink = getIntent().getStringExtra("kAccountNoToLinkToQZ_Settings");
        fragmentManager = getSupportFragmentManager();

        View tabs = findViewById(R.id.qb_tabs_layout);
        Preconditions.checkExpression(tabs, "");
        tabLayout = (TabLayout) tabs;

        // Tabs are added in enum declaration order, so tab position equals QBTabItem ordinal; the
        // listener's cases 0 and 1 and the ACCOUNT_SETTINGS lookup depend on this.
        Iterator iterator = ((Iterable) TabEntries.tabItems).iterator();
        while (iterator.hasNext()) { final QBTabItem item = (QBTabItem) iterator.next();
            final TabLayout layout = tabLayout;
            Preconditions.checkNotNull(layout);
            final TabLayout.Tab tab = layout.newTab();
            final int tabTitle = item.getTabTitle();
            // The title resource is resolved through the owning TabLayout's resources, which needs
            // the tab's parent to be set.
            final TabLayout parent = tab.parent;
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            final CharSequence text = parent.getResources().getText(tabTitle);
            final TabLayout.Tab titledTab = tab.setText(text);
            // Only the first tab added is marked selected. It is added before the listener below
            // is registered, so the initial selection triggers no fragment switch.
            final boolean empty = layout.getTabCount() == 0;
            layout.addTab(titledTab, layout.getTabCount(), empty);
        }

        final TabLayout listenerHost = tabLayout;
        Preconditions.checkNotNull(listenerHost);
        final QBSettingsActivity activity = this;
        // Position 0 shows the account list and position 1 the account settings; any other
        // position is only logged.
        final TabLayout.OnTabSelectedListener tabSelectedListener = (TabLayout.OnTabSelectedListener) new TabSelectionAdapter() {
            @Override
            public final void onTabSelected(TabLayout.Tab selectedTab) {
                Preconditions.checkParameter(selectedTab, "");
                switch (selectedTab.getPosition()) {
                    case 0:
                        QBSettingsActivity.showSelectAccounts(activity);
                        return;
                    case 1:
                        QBSettingsActivity.showAccountSettings(activity);
                        return;
                    default:
                        String tag = QBSettingsActivity.getLogTag();
                        // The logger is looked up in CommonsRegistry on first use and cached in
                        // LoggerHolder.
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }
                        LoggerHolder.logger.warn(tag, "switch default case");
                        return;
                }
            }
        };
        listenerHost.addOnTabSelectedListener(tabSelectedListener);

        // The initial list fragment is created and added directly, without setting
        // currentFragment.
        QBSelectAccountsFragment selectAccountsFragment = QBSelectAccountsFragment.newInstance(accountsByKey, accountKeys, "MOBILE");
        Preconditions.checkNotNull(selectAccountsFragment);
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, (Fragment) selectAccountsFragment, "SelectAccountsFragment");
            transaction.commit();
        }
        // Hand the retrieved accounts to the selection list
        selectAccountsFragment.accounts = (List<QBAccount>) (ArrayList<QBAccount>) getIntent().getSerializableExtra("RetrievedAccounts");

        showMessage(R.string.qb_restoring_preferences);
        // Stored settings for the "MOBILE:QZ_BALANCE" key are requested with this activity as the
        // callback, and the message above stays up until the results arrive.
        QuickBalanceUpdater.loadSettings("MOBILE:QZ_BALANCE", (QuickBalanceCallback) this, true);
        View setupButton = findViewById(R.id.qb_setup_button);
        Preconditions.checkExpression(setupButton, "");
        Button setupBtn = (Button) setupButton;
        setupBtn.setClickable(false);
        ActivityTracker.setClickListener(setupBtn, (View.OnClickListener) setupClickListener);
    }

    /**
     * Both arguments are ignored. The stored quick-pay preference (default true) is saved again
     * with a null settings list.
     */
    @Override
    public final void onSettingsLoaded(List<? extends QBAccount> list, boolean enabled) {
        Preconditions.checkParameter(list, "");
        Key key = (Key) DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        saveSettings(null, PreferencesHelper.preferences.getBoolean(key, true));
    }

    /**
     * Rebuilds the list fragment's selection from the accounts returned by the service, copies
     * their balance and display settings onto the matching retrieved accounts, then hides the
     * progress. If the intent asked to link an account, it jumps to the settings tab.
     */
    @Override
    public final void onAccountsUpdated(List<? extends QBAccount> accounts) {
        Preconditions.checkParameter(accounts, "");
        final Fragment fragment = fragmentManager != null ? fragmentManager.findFragmentByTag("SelectAccountsFragment") : null;
        if (fragment instanceof QBSelectAccountsFragment) {
            QBSelectAccountsFragment selectAccountsFragment = (QBSelectAccountsFragment) fragment;
            // Both selections are cleared first, so only accounts in this callback end up
            // selected.
            selectAccountsFragment.selectedKeys.clear();
            selectAccountsFragment.selectedAccounts.clear();
            for (Object account : accounts) {
                String accountNumber = ((QBAccount) account).getAccountNumber();
                QBAccount lookup = null;
                // Linear search for the first retrieved account with the same account number;
                // lookup ends null when none matches.
                Iterator itemIt = selectAccountsFragment.accounts.iterator();
                while (true) {
                    if (itemIt.hasNext()) {
                        lookup = (QBAccount) itemIt.next();
                        if (accountNumber.equals(lookup.getAccountNumber())) {
                            break;
                        }
                    } else {
                        lookup = null;
                        break;
                    }
                }
                // Returned accounts with no match among the retrieved accounts are skipped, so
                // they are neither selected nor updated.
                if (lookup != null) {
                    selectAccountsFragment.selectAccount(lookup);
                    // Set up to date balances
                    lookup.setLowBalance(((QBAccount) account).getLowBalance());
                    lookup.setHighBalance(((QBAccount) account).getHighBalance());
                    lookup.setShowBalance(((QBAccount) account).isShowBalance());
                    lookup.setShowGauge(((QBAccount) account).isShowGauge());
                    lookup.setShowActivities(((QBAccount) account).isShowActivities());
                    // Selected accounts are keyed by account index, so two accounts with the same
                    // index leave only the later one.
                    selectAccountsFragment.selectedAccounts.put(lookup.getAccountIndex(), lookup);
                }
            }
            selectAccountsFragment.refreshSelection();
            // The adapter is updated only if the fragment has already created it.
            if (selectAccountsFragment.adapter != null) {
                selectAccountsFragment.adapter.accounts = selectAccountsFragment.accounts;
                selectAccountsFragment.adapter.notifyDataSetChanged();
            }
        }
        // The progress is hidden on the main thread, whichever thread delivers this callback.
        runOnUiThread(()->{BaseActivity.showProgress(false, QBSettingsActivity.this, null);});

        // The extra is read from the intent again rather than from accountNoToLink, so every call
        // of this callback with the extra set selects the settings tab.
        String accountNoToLinkToQZ = getIntent().getStringExtra("kAccountNoToLinkToQZ_Settings");
        if (!TextUtils.isEmpty(accountNoToLinkToQZ)) {
            final TabLayout.Tab tab = tabLayout.getTabAt(QBTabItem.ACCOUNT_SETTINGS.ordinal());
            if (tab != null) {
                final TabLayout parent = tab.parent;
                if (parent == null) {
                    throw new IllegalArgumentException("Tab not attached to a TabLayout");
                }
                // Selecting the tab fires the tab listener, which runs showAccountSettings.
                parent.selectTab(tab, true);
            }
        }
    }

    /**
     * Saves through QuickBalanceUpdater with this activity as the callback when the network is
     * available; otherwise it reports NO_INTERNET_CONNECTION and sends nothing.
     */
    private final void saveSettings(List<? extends QBAccountSettings> accountsToSave, boolean switchStatus) {
        if (NetworkCheck.isNetworkAvailable(QBSettingsActivity.this)) {
            QuickBalanceUpdater.saveSettings(accountsToSave, switchStatus, "MOBILE", this);
        } else {
            BaseActivity.handleErrorStatic(this, (SBGError) GenericError.NO_INTERNET_CONNECTION);
        }
    }

    /**
     * Child 0 of the TabLayout is the strip that holds one view per tab. Tab views 0 and 1 get
     * separate touch listeners, so both tabs must exist before this is called.
     */
    @Override
    public final void setTabTouchListeners(boolean isSwitchChecked) {
        Preconditions.checkNotNull(tabLayout);
        View tabsLayout = tabLayout.getChildAt(0);
        Preconditions.checkExpression(tabsLayout, "");

        LinearLayout tabsLayout_ = (LinearLayout) tabsLayout;
        tabsLayout_.getChildAt(0).setOnTouchListener(new TabTouchListener(isSwitchChecked, QBSettingsActivity.this));
        tabsLayout_.getChildAt(1).setOnTouchListener(new SettingsTouchListener(isSwitchChecked));
    }

    /**
     * Lists every QBTabItem in declaration order; onCreateActivity builds one tab per entry.
     */
    public static final class TabEntries {
        public static final List<QBTabItem> tabItems;

        static {
            QBTabItem[] entries = QBTabItem.values();
            Preconditions.checkParameter(entries, "");
            tabItems = Arrays.asList(entries);
        }
    }
    public static final class ConstructorMarker {
        private ConstructorMarker() {}

        public ConstructorMarker(byte marker) {
            this();
        }
    }
    /**
     * With the switch off, this returns true only when the account settings fragment exists and
     * reports invalid input. With the switch on, it always returns true.
     */
    public static boolean hasPendingChanges(boolean isSwitchOff, QBSettingsActivity activity) {
        Preconditions.checkParameter(activity, "");
        if (isSwitchOff) {
            final Fragment act = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("AccountSettingsFragment") : null;
            return ((act instanceof QBAccountSettingsFragment) && !(((QBAccountSettingsFragment)act).isInputValid()));
        }
        return true;
    }
    /**
     * <p>Inversion util</p>
     */
    public static boolean invert(boolean value) {
        return !value;
    }
    /**
     * Returns true only when the account settings fragment exists, has a switch and that switch is
     * unchecked; otherwise false.
     */
    public static final boolean isLinkSwitchOff(QBSettingsActivity activity) {
        final Fragment act = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("AccountSettingsFragment") : null;
        if (act instanceof QBAccountSettingsFragment) {
            CompoundButton linkSwitch = (CompoundButton) ((QBAccountSettingsFragment) act).quickBalanceSwitch;
            if (linkSwitch != null) {
                return !linkSwitch.isChecked();
            }
        }
        return false;
    }
    /**
     * <p>Shows AccountSettings fragment</p>
     */
    public static final void showAccountSettings(QBSettingsActivity activity) {
        // The list fragment is hidden rather than removed, so its selection survives tab switches.
        final Fragment selectFragment = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("SelectAccountsFragment") : null;
        if (selectFragment instanceof QBSelectAccountsFragment) {
            FragmentTransaction transaction3 = activity.fragmentManager.beginTransaction();
            transaction3.hide(selectFragment).commit();
        }
        final Fragment accountFragment = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("AccountSettingsFragment") : null;
        boolean fetchSettingsFromAPI = true;
        boolean previousSwitchState = true;
        // A settings fragment that already exists is removed and replaced. Its allowQuickPay value
        // and the settings stashed by showSelectAccounts are passed to the replacement.
        if (accountFragment instanceof QBAccountSettingsFragment) {// Existing saved preferences
            fetchSettingsFromAPI = false;
            previousSwitchState = ((QBAccountSettingsFragment)accountFragment).allowQuickPay; /* save QuickPay switch state */
            if (activity.fragmentManager != null && accountFragment != null) {
                FragmentTransaction transaction2 = activity.fragmentManager.beginTransaction();
                transaction2.remove(accountFragment).commit();
            }
        }// Initial accountFragment view
        else {
            // On first display the switch state comes from the stored quick-pay preference
            // (default true), and null settings are passed.
            Key key = (Key) DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY;
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            previousSwitchState = PreferencesHelper.preferences.getBoolean(key, true);
        }
        Fragment newAccountFragment = QBAccountSettingsFragment.newInstance(
                activity.accountsByKey,
                activity.accountKeys,
                fetchSettingsFromAPI ? null : activity.savedAccountSettings,
                previousSwitchState,
                activity.accountNoToLink);

        if (activity.fragmentManager != null) {
            FragmentTransaction transaction1 = activity.fragmentManager.beginTransaction();
            transaction1.add(R.id.fragment_container, newAccountFragment, "AccountSettingsFragment");
            transaction1.commit();
        }
        // Cleared so the link account number is passed to only one settings fragment.
        activity.accountNoToLink = null;
        // Set the current fragment here
        activity.currentFragment = newAccountFragment;
    }
    /**
     * <p>Shows SelectAccounts fragment after stashing AccountSettings fragment</p>
     */
    public static final void showSelectAccounts(QBSettingsActivity activity) {
        // The keyboard is hidden before the settings fragment is hidden.
        KeyboardUtils.hide(activity, activity.getCurrentFocus());
        Fragment accountFragment = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("AccountSettingsFragment") : null;
        if (accountFragment instanceof QBAccountSettingsFragment) {
            // Settings are captured before hiding because showAccountSettings rebuilds the
            // fragment from savedAccountSettings rather than reusing this one.
            activity.savedAccountSettings = ((QBAccountSettingsFragment)accountFragment).getAccountSettings();
            FragmentTransaction transaction4 = activity.fragmentManager.beginTransaction();
            transaction4.hide(accountFragment).commit();
        }
        Fragment selectFragment = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("SelectAccountsFragment") : null;
        if (selectFragment instanceof QBSelectAccountsFragment) {
            FragmentTransaction transaction2 = activity.fragmentManager.beginTransaction();
            transaction2.show(selectFragment).commit();
        } else {
            selectFragment = (Fragment) QBSelectAccountsFragment.newInstance(
                    activity.accountsByKey,
                    activity.accountKeys,
                    "MOBILE");
            if (activity.fragmentManager != null) {
                FragmentTransaction transaction1 = activity.fragmentManager.beginTransaction();
                transaction1.add(R.id.fragment_container, selectFragment, "SelectAccountsFragment");
                transaction1.commit();
            }
        }
        // Set current fragment here
        activity.currentFragment = selectFragment;
    }
    /**
     * <p>Asks whether to turn OFF QuickBalance</p>
     */
    public static final void showTurnOffDialog(QBSettingsActivity activity) {
        // TurnOffAction is the dialog host; its onConfirm performs the turn-off.
        TurnOffAction turnOffCallback = new TurnOffAction(activity);
        new DialogBuilder((Context) activity, (DialogHost) turnOffCallback)
                .setTitle(R.string.turn_off_qb)
                .setMessage(R.string.turn_off_qb_msg)
                .setPositiveButton(R.string.turn_off)
                .setNegativeButton(R.string.cancel)
                .create()
                .show();
    }
    /**
     * <p>Builds the settings of all selected accounts, taking the ones edited in the account settings
     * tab where they match, and saves them.</p>
     */
    public static final void saveAccountSettings(QBSettingsActivity activity) {
        Fragment accountFragment2 = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("AccountSettingsFragment") : null;
        // These are the edited settings, or null when the settings tab has never been opened.
        List<QBAccountSettings> removeExistingSettings = accountFragment2 instanceof QBAccountSettingsFragment ? ((QBAccountSettingsFragment)accountFragment2).getAccountSettings() : null;
        ArrayList accountsToSave = new ArrayList();

        if (activity.accountKeys != null && !activity.accountKeys.isEmpty()) {
            // One settings object is built per key in key order. A null account for a key fails
            // the precondition check.
            for(int x = 0; x < activity.accountKeys.size(); ++x) {
                QBAccount account = activity.accountsByKey.get(activity.accountKeys.get(x));
                Preconditions.checkNotNull(account);
                double highBalance = 0.0d;
                // The index, low balance and high balance are stored as strings. Null becomes 0 or
                // 0.0, and a non-numeric string throws NumberFormatException.
                int accountIndex = account.getAccountIndex() != null ? Integer.parseInt(account.getAccountIndex()) : 0;
                double lowBalance = account.getLowBalance() != null ? Double.parseDouble(account.getLowBalance()) : 0.0d;
                if (account.getHighBalance() != null) {
                    highBalance = Double.parseDouble(account.getHighBalance());
                }
                boolean balance = account.isShowBalance();
                boolean activities = account.isShowActivities();
                boolean gauge = account.isShowGauge();
                // A null account number becomes "", so built settings never hold a null number.
                String accountNumber = account.getAccountNumber() == null ? "" : account.getAccountNumber();
                QBAccountSettings settings = new QBAccountSettings(accountIndex, lowBalance, highBalance, balance, activities, gauge, accountNumber);

                accountsToSave.add(settings);
            }
        }

        // The quick-pay flag defaults to true when the settings fragment does not exist.
        boolean isAllowQuickPay = true;
        Fragment accountFragment = activity.fragmentManager != null ? activity.fragmentManager.findFragmentByTag("AccountSettingsFragment") : null;
        if (accountFragment instanceof QBAccountSettingsFragment) {
            isAllowQuickPay = ((QBAccountSettingsFragment)accountFragment).allowQuickPay;
        }

        // If the edited list has one entry per account and each position's number equals, ignoring
        // case, the number of the account at the same key position, the edited list is saved as it
        // is.
        if (removeExistingSettings != null && removeExistingSettings.size() == activity.accountsByKey.size()) {
            boolean allMatch = true;
            for (int x = 0; x < removeExistingSettings.size(); ++x) {
                final QBAccount account = activity.accountsByKey.get(activity.accountKeys.get(x));
                final String accountNumber = removeExistingSettings.get(x).getAccountNumber();
                Preconditions.checkNotNull(account);
                final String selectedAccountNumber = account.getAccountNumber();
                if (accountNumber == null ? selectedAccountNumber != null : !accountNumber.equalsIgnoreCase(selectedAccountNumber)) {
                    allMatch = false;
                    break;
                }
            }
            if (allMatch) {
                activity.saveSettings(removeExistingSettings, isAllowQuickPay);
                return;
            }
        }

        // Partial merge, used when the edited list's size differs from the number of keys. For
        // example, with keys for A, B and C and edited settings only for B, the built list [A, B,
        // C] is saved with B replaced by the edited B.
        if (!(removeExistingSettings == null || activity.accountKeys.size() == removeExistingSettings.size())) {
            Iterator iterator2 = ((Iterable)accountsToSave).iterator();

            for(int x = 0; iterator2.hasNext(); ++x) {
                iterator2.next();

                for (int y = 0; y < removeExistingSettings.size(); ++y) {
                    String s1 = ((QBAccountSettings)removeExistingSettings.get(y)).getAccountNumber();
                    String s2 = ((QBAccountSettings)accountsToSave.get(x)).getAccountNumber();
                    // The inner loop does not stop at a match, so the last matching edited entry
                    // wins. An edited entry with a null number never matches, because built
                    // numbers are never null.
                    if (s1 == null ? s2 == null : s1.equalsIgnoreCase(s2)) {
                        accountsToSave.set(x, removeExistingSettings.get(y));
                    }
                }
            }
            activity.saveSettings(accountsToSave, isAllowQuickPay);
        } else {
            // Reached when there are no edited settings, or when their count equals the number of
            // keys but they fail the position match above; the built settings are then saved
            // without edits.
            activity.saveSettings(accountsToSave, isAllowQuickPay);
        }
    }
    public static final Fragment getCurrentFragment(QBSettingsActivity activity) {
        return activity.currentFragment;
    }
    public static final String getLogTag() {
        return TAG;
    }
    static {
        // The byte argument is ignored, and the instance is not kept.
        new ConstructorMarker(((byte) 0));
        Preconditions.checkValue("QBSettingsActivity", "");
        TAG = "QBSettingsActivity";
    }
}
