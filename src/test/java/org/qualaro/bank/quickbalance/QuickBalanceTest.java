/*
 * Drives the quick balance screens under Robolectric against the bank back end. It checks each
 * step from the launch screen's setup card through picking, customising and registering accounts,
 * then the balances, recent activities, managing and turning off. Work the app finishes off the
 * main thread is waited for with await, which idles the main looper between polls. Dialogs are
 * read through ShadowDialog and started screens through the activity shadows, whose queue is
 * cleared before each action checked. Registration is checked in the app's preferences through
 * token() and on the back end by looking that token up in QuickBalanceEndpoints.
 */
package org.qualaro.bank.quickbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ModelRegistry;
import app.core.Preferences;
import app.core.PreferencesHelper;
import com.dorrifen.banking.commons.CommonsRegistry;
import app.core.QuickBalanceCallback;
import app.core.QuickBalanceUpdater;
import app.core.SecurityNumberManager;
import app.core.SessionStore;

import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccountSettings;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.quickbalance.ui.activity.QBAccountSettingsActivity;
import org.qualaro.bank.quickbalance.ui.activity.QBIntroActivity;
import org.qualaro.bank.quickbalance.ui.activity.QBRecentActivitiesActivity;
import org.qualaro.bank.quickbalance.ui.activity.QBSetUpAccountsActivity;
import org.qualaro.bank.quickbalance.ui.activity.QBSettingsActivity;
import org.qualaro.bank.quickbalance.ui.fragment.QBAccountSettingsFragment;
import org.qualaro.bank.quickbalance.ui.fragment.QBSelectAccountsFragment;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.bank.BankBackEnd;
import standin.bank.QuickBalanceEndpoints;

/** Quick balance from the launch screen's card to the balances and recent activities. */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceTest extends QuickBalanceStandIn {

    /**
     * Polls the condition up to 400 times, 25 ms apart, so for about 10 seconds, idling the main
     * looper each round so posted callbacks run. The result is assigned inside the loop test, so a
     * condition already true on the first check ends the loop at once, without idling or sleeping.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 400 && !(met = condition.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle lets work posted alongside the met condition finish before the test goes
        // on. If the condition never held, met is still false and the test fails here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(met);
    }

    /**
     * The quick balance token kept in the encrypted preferences; the tests read null as not
     * registered.
     */
    private static String token() {
        return prefs().getString(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE);
    }

    /** Registers quick balance through the updater, as the customise screen's Done does. */
    public static void register(QBAccountSettings... settings) throws InterruptedException {
        // A one-element array, because the callback and the await lambda share this flag and
        // captured locals must be effectively final.
        boolean[] done = new boolean[1];
        QuickBalanceUpdater.saveSettings(Arrays.asList(settings), true, "MOBILE", new Callback() {
            @Override
            public void complete() {
                done[0] = true;
            }
        });
        // Returns only once complete has been called, or fails after await's roughly 10 seconds,
        // so callers can go straight on to the registered state.
        await(() -> done[0]);
    }

    /**
     * Does nothing on every callback, so anonymous subclasses override only the one they wait for.
     */
    static class Callback implements QuickBalanceCallback {
        public void refresh() { }
        public void close() { }
        public void complete() { }
        public void onAccountsLoaded(List<? extends QBAccount> accounts) { }
        public void onAccountsUpdated(List<? extends QBAccount> accounts) { }
        public void onAccountsChanged(List<QBAccount> accounts, boolean changed) { }
        public void onError(SBGError e) { }
        public void showMessage(int textRes) { }
    }

    /**
     * Assumes the latest dialog is an androidx AlertDialog; the idle afterwards runs whatever the
     * button's listener posted to the main thread.
     */
    static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first for a visible TextView whose whole text equals the string. A view that
     * is not VISIBLE hides its entire subtree, so text inside a GONE parent never matches. For
     * example, "Available $1,520.35" matches only a TextView holding exactly that text, not one
     * holding "$1,520.35" beside a separate label.
     */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Measures and lays out the list by hand so RecyclerView binds its rows in the test. The 1000
     * by 4000 box must be tall enough for every row asked for: findViewHolderForAdapterPosition
     * returns null for a row that was not laid out, and reading itemView would then throw.
     */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void setupCardStartsTheQuickBalanceLogonAndClosingItHidesItForGood() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Lets the launch screen finish its posted start-up work before the card is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops screens started during setup, so the next started activity read is the one the
        // click opens.
        shadowOf(launch).clearNextStartedActivities();
        launch.findViewById(R.id.setup_quick_balance).performClick();
        Intent logon = shadowOf(launch).getNextStartedActivity();
        // The logon request extra carries the type; the setup card asks for a QUICK_BALANCE logon.
        assertEquals(LogonType.QUICK_BALANCE,
                ((LogonRequestData) logon.getSerializableExtra(SecurityNumberManager.EXTRA_LOGON_REQUEST)).getLogonType());

        launch.findViewById(R.id.ic_close_setup).performClick();
        // Confirms the close dialog; the stored flag and the hidden card are checked after this
        // confirmation.
        clickPositive();
        assertTrue(PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_MM_DISMISS_QB, false));
        assertEquals(View.GONE, launch.findViewById(R.id.quick_balance_setup_card).getVisibility());

        // A new launch screen also hides the card, which shows the dismissal is read back from
        // preferences and not only held by the first activity.
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.quick_balance_setup_card).getVisibility());
    }

    @Test
    public void introSetUpReturnsOkAndAfterTheLogonThePickerOpensWithTheAccounts() throws Exception {
        QBIntroActivity intro = Robolectric.buildActivity(QBIntroActivity.class).setup().get();
        intro.findViewById(R.id.setup_qb_button).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // Setting up from the intro does not by itself set shouldSkipIntro; the customise test
        // sees it turn true only after registering.
        assertFalse(QuickBalanceUpdater.shouldSkipIntro());

        logOn();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(launch).clearNextStartedActivities();
        // startSetup fetches the accounts with the planted session and then opens the picker. The
        // lambda stores each intent it reads, so the one that ends the wait can still be used
        // afterwards.
        QuickBalanceUpdater.startSetup(launch);
        Intent[] picker = new Intent[1];
        await(() -> (picker[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals(QBSetUpAccountsActivity.class.getName(), picker[0].getComponent().getClassName());
        List<?> accounts = (List<?>) picker[0].getSerializableExtra("RetrievedAccounts");
        // The back end's customer has three accounts; the first is expected to be the Everyday
        // Account with 1520.35 available.
        assertEquals(3, accounts.size());
        assertEquals("Everyday Account", ((QBAccount) accounts.get(0)).getAccountAlias());
        assertEquals("1520.35", ((QBAccount) accounts.get(0)).getAvailableBalance());
    }

    @Test
    public void withoutASessionGetAccountsFailsAndNothingOpens() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(launch).clearNextStartedActivities();
        // Without logOn no session is planted, so fetching the accounts fails. The wait ends on
        // the error dialog, and no screen has been started.
        QuickBalanceUpdater.startSetup(launch);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    /**
     * Plants a session and runs startSetup from a launch screen, returning the intent that opens
     * the account picker with the retrieved accounts.
     */
    private Intent pickerIntent() throws Exception {
        logOn();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(launch).clearNextStartedActivities();
        QuickBalanceUpdater.startSetup(launch);
        Intent[] picker = new Intent[1];
        await(() -> (picker[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return picker[0];
    }

    @Test
    public void pickingAccountsNumbersThemAnnouncesAndNextOpensTheSettingsWithThem() throws Exception {
        QBSetUpAccountsActivity picker = Robolectric.buildActivity(QBSetUpAccountsActivity.class, pickerIntent()).setup().get();
        AccessibilityManager accessibility = (AccessibilityManager) picker.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility is switched on so the picker sends its selection announcements, which are
        // checked below.
        shadowOf(accessibility).setEnabled(true);

        // Next with nothing selected shows the select_account_error dialog and starts nothing.
        picker.findViewById(R.id.qb_next_Button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker.getString(R.string.select_account_error)));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Rows are tapped third, then first. The numbers shown follow tap order, so the third row
        // shows 1 and the first row shows 2.
        row(picker, R.id.mm_accounts_list, 2).performClick();
        row(picker, R.id.mm_accounts_list, 0).performClick();
        assertEquals("1", ((TextView) row(picker, R.id.mm_accounts_list, 2).findViewById(R.id.nr_qb_setup_3_account_selection)).getText().toString());
        assertEquals("2", ((TextView) row(picker, R.id.mm_accounts_list, 0).findViewById(R.id.nr_qb_setup_3_account_selection)).getText().toString());
        // Only events whose class name is QBSetUpAccountsActivity are kept, leaving one selected
        // announcement per tap.
        assertEquals(Arrays.asList(picker.getString(R.string.qb_accessibility_account_selected), picker.getString(R.string.qb_accessibility_account_selected)),
                shadowOf(accessibility).getSentAccessibilityEvents().stream()
                        .filter(e -> "QBSetUpAccountsActivity".contentEquals(String.valueOf(e.getClassName())))
                        .map(e -> String.valueOf(e.getContentDescription())).collect(java.util.stream.Collectors.toList()));

        picker.findViewById(R.id.qb_next_Button).performClick();
        Intent settings = shadowOf(picker).getNextStartedActivity();
        assertEquals(QBAccountSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // selectedList keeps the adapter positions in tap order, "2" then "0", and
        // selectedaccounts holds the two picked accounts.
        assertEquals(Arrays.asList("2", "0"), settings.getSerializableExtra("selectedList"));
        assertEquals(2, ((Map<?, ?>) settings.getSerializableExtra("selectedaccounts")).size());
    }

    @Test
    public void customisingValidatesTheAmountsAndDoneRegistersTheSettings() throws Exception {
        Intent picked = pickerIntent();
        @SuppressWarnings("unchecked")
        List<QBAccount> accounts = (List<QBAccount>) picked.getSerializableExtra("RetrievedAccounts");
        // Builds the settings screen's input directly: the picked accounts keyed by index string,
        // and selectedList giving their order.
        HashMap<String, QBAccount> selected = new HashMap<>();
        selected.put("0", accounts.get(0));
        selected.put("1", accounts.get(1));
        Intent intent = new Intent().putStringArrayListExtra("selectedList", new ArrayList<>(Arrays.asList("0", "1")))
                .putExtra("selectedaccounts", selected);
        QBAccountSettingsActivity settings = Robolectric.buildActivity(QBAccountSettingsActivity.class, intent).setup().get();
        ViewGroup rows = settings.findViewById(R.id.mm_accountLayout);
        // Only the first row is changed; the second keeps its defaults, which the registration
        // check below relies on.
        View first = rows.getChildAt(0);
        ((SwitchCompat) first.findViewById(R.id.qb_show_balance_TB)).setChecked(true);
        ((SwitchCompat) first.findViewById(R.id.include_recent_trns_TB)).setChecked(true);
        ((SwitchCompat) first.findViewById(R.id.qb_show_bar_graph_TB)).setChecked(true);
        ((EditText) first.findViewById(R.id.nr_qb_gauge_min)).setText("2000");
        ((EditText) first.findViewById(R.id.nr_qb_gauge_max)).setText("100");

        // A minimum of 2000 above a maximum of 100 gives mm_validationerror3. Clearing the minimum
        // then gives mm_validationerror1.
        settings.findViewById(R.id.qb_registration_done_Button).performClick();
        TextView error = first.findViewById(R.id.qb_account_setting_min_max_error_msg_TV);
        assertEquals(settings.getString(R.string.mm_validationerror3), error.getText().toString());
        ((EditText) first.findViewById(R.id.nr_qb_gauge_min)).setText("");
        settings.findViewById(R.id.qb_registration_done_Button).performClick();
        assertEquals(settings.getString(R.string.mm_validationerror1), error.getText().toString());
        // No token means neither invalid attempt registered anything.
        assertNull(token());

        ((EditText) first.findViewById(R.id.nr_qb_gauge_min)).setText("100");
        ((EditText) first.findViewById(R.id.nr_qb_gauge_max)).setText("2000");
        // With a range of 100 to 2000 the form passes, and the screen finishes once the
        // registration call returns.
        settings.findViewById(R.id.qb_registration_done_Button).performClick();
        await(settings::isFinishing);
        // Looks the registration up on the back end by the token the app saved, so this checks
        // what was actually sent.
        QuickBalanceEndpoints.Registration registration = QuickBalanceEndpoints.of(backEnd.getData()).registration(token());
        assertNotNull(registration);
        assertTrue(registration.allowQuickPay);
        // Both selected accounts are registered, in selectedList order. The first has gauge,
        // balance and activities on with a 100 to 2000 range; the untouched second one has no
        // gauge.
        assertEquals(2, registration.settings.size());
        QuickBalanceEndpoints.Setting everyday = registration.settings.get(0);
        assertEquals(0, everyday.accountIndex);
        assertTrue(everyday.showGauge && everyday.showBalance && everyday.showActivities);
        assertEquals(100, everyday.lowBalance, 0);
        assertEquals(2000, everyday.highBalance, 0);
        assertFalse(registration.settings.get(1).showGauge);
        // After registering, quick balance counts as enabled and the intro is skipped next time.
        assertTrue(QuickBalanceUpdater.isQuickBalanceEnabled());
        assertTrue(QuickBalanceUpdater.shouldSkipIntro());
    }

    @Test
    public void theLaunchScreenShowsTheRegisteredBalancesAndATapOpensRecentActivities() throws Exception {
        logOn();
        // Registers straight through the updater, skipping the picker and settings screens.
        register(new QBAccountSettings(0, 0, 2000, true, true, true, "456789"),
                new QBAccountSettings(1, 0, 0, true, false, false, "987654"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView list = launch.findViewById(R.id.quick_balance_list);
        // The balances load after the screen starts, so the wait is for both registered accounts
        // to reach the adapter.
        await(() -> list.getAdapter().getItemCount() == 2);
        // Once quick balance is registered, the setup card is not in the layout at all, so
        // findViewById returns null rather than a GONE view.
        assertNull(launch.findViewById(R.id.quick_balance_setup_card));
        View everyday = row(launch, R.id.quick_balance_list, 0);
        assertTrue(shows(everyday, "Available $1,520.35"));
        // 76 fits 1520.35 against the 2000 passed in the first settings: 1520.35 / 2000 × 100 =
        // 76.0175, shown as 76.
        assertEquals(76, ((android.widget.ProgressBar) everyday.findViewById(R.id.gauge)).getProgress());
        assertTrue(shows(row(launch, R.id.quick_balance_list, 1), "Available $8,200.00"));
        // The second account's row shows its balance but hides the gauge.
        assertEquals(View.GONE, row(launch, R.id.quick_balance_list, 1).findViewById(R.id.gauge).getVisibility());

        shadowOf(launch).clearNextStartedActivities();
        // Tapping a balance row opens recent activities for that account, passed as the QBAccount
        // extra with its index.
        everyday.performClick();
        Intent recent = shadowOf(launch).getNextStartedActivity();
        assertEquals(QBRecentActivitiesActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals("0", ((QBAccount) recent.getSerializableExtra("QBAccount")).getAccountIndex());
    }

    @Test
    public void recentActivitiesShowTheAccountsActivitiesShareAndLogOnForMore() throws Exception {
        logOn();
        register(new QBAccountSettings(0, 0, 0, true, true, false, "456789"));
        // The account is built by hand with the fields the recent activities screen shows and
        // shares.
        QBAccount account = new QBAccount();
        account.setAccountIndex("0");
        account.setAccountAlias("Everyday Account");
        account.setBsbDisp("105-123");
        account.setAccountNumberDisp("456789");
        account.setShareSubject("Everyday Account details");
        account.setShareBody("BSB 105-123 Account 456789");
        QBRecentActivitiesActivity recent = Robolectric.buildActivity(QBRecentActivitiesActivity.class,
                new Intent().putExtra("QBAccount", account)).setup().get();
        RecyclerView list = recent.findViewById(R.id.recent_transaction_recycler_view);
        // The back end's three activities for this account arrive after the screen starts, so the
        // wait is for all three rows.
        await(() -> list.getAdapter().getItemCount() == 3);
        View coffee = row(recent, R.id.recent_transaction_recycler_view, 0);
        // Each text must be the whole text of one visible TextView in the row.
        assertTrue(shows(coffee, "Coffee shop") && shows(coffee, "$4.50") && shows(coffee, "15 Dec 2026") && shows(coffee, "Debit"));
        assertTrue(shows(row(recent, R.id.recent_transaction_recycler_view, 1), "Credit"));
        assertTrue(shows(row(recent, R.id.recent_transaction_recycler_view, 2), "Pending"));
        // The BSB's content description spells out each digit between spaces and drops the dash,
        // so "105-123" becomes " 1 0 5 1 2 3 ".
        assertEquals(" 1 0 5 1 2 3 ", ((TextView) recent.findViewById(R.id.bsb_disp)).getContentDescription().toString());

        shadowOf(recent).clearNextStartedActivities();
        recent.findViewById(R.id.share).performClick();
        // Share starts a wrapping intent; the share intent itself is its EXTRA_INTENT, whose text
        // is the account's share body.
        Intent share = shadowOf(recent).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("BSB 105-123 Account 456789", share.getStringExtra(Intent.EXTRA_TEXT));
        // Log on for more asks for a full MOBILE_BANKING logon rather than a quick balance one.
        recent.findViewById(R.id.login_for_more_button).performClick();
        assertEquals(LogonType.MOBILE_BANKING, ((LogonRequestData) shadowOf(recent).getNextStartedActivity()
                .getSerializableExtra(SecurityNumberManager.EXTRA_LOGON_REQUEST)).getLogonType());
    }

    @Test
    public void aServerErrorOnRecentActivitiesShowsTheGenericError() throws Exception {
        // A token the back end never issued, so the activities request is answered with an error.
        prefs().putString(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE, "unknown-token");
        QBAccount account = new QBAccount();
        account.setAccountIndex("0");
        account.setAccountAlias("Everyday Account");
        QBRecentActivitiesActivity recent = Robolectric.buildActivity(QBRecentActivitiesActivity.class,
                new Intent().putExtra("QBAccount", account)).setup().get();
        // The progress dialog comes first; the error dialog replaces it once the answer is in.
        await(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recent.getString(R.string.generic_error_message)));
    }

    @Test
    public void manageShowsTheSavedAccountsOpensTheLinkedSettingsAndTurningOffDeregisters() throws Exception {
        logOn();
        // Registers accounts 0 and 2, so the saved selection can be compared with the keys shown
        // below.
        register(new QBAccountSettings(0, 100, 2000, true, true, true, "456789"),
                new QBAccountSettings(2, 0, 0, true, false, false, "4564 XXXX XXXX 1234"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(launch).clearNextStartedActivities();
        // With a registration in place, startSetup opens the manage screen instead of the account
        // picker.
        QuickBalanceUpdater.startSetup(launch);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals(QBSettingsActivity.class.getName(), next[0].getComponent().getClassName());

        QBSettingsActivity manage = Robolectric.buildActivity(QBSettingsActivity.class,
                next[0].putExtra("kAccountNoToLinkToQZ_Settings", "456789")).setup().get();
        QBSelectAccountsFragment select = (QBSelectAccountsFragment) manage.getSupportFragmentManager().findFragmentByTag("SelectAccountsFragment");
        // The saved selection loads after the screen starts; selectedKeys ends up as the
        // registered indexes in order.
        await(() -> select.selectedKeys.size() == 2);
        assertEquals(Arrays.asList("0", "2"), select.selectedKeys);
        assertEquals(1, ((TabLayout) manage.findViewById(R.id.qb_tabs_layout)).getSelectedTabPosition());
        // Idling lets pending fragment work finish, so the account settings fragment can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        QBAccountSettingsFragment accountSettings = (QBAccountSettingsFragment) manage.getSupportFragmentManager().findFragmentByTag("AccountSettingsFragment");
        assertTrue(accountSettings.quickBalanceSwitch.isChecked());

        // The token is kept before turning off: the preference is cleared afterwards, but the back
        // end is still checked with this token.
        String registered = token();
        assertNotNull(QuickBalanceEndpoints.of(backEnd.getData()).registration(registered));
        accountSettings.quickBalanceSwitch.setChecked(false);
        // Turning the switch off and pressing the button asks for confirmation. After confirming,
        // the screen finishes, the token is gone, the feature is off and the back end no longer
        // holds the registration.
        manage.findViewById(R.id.qb_setup_button).performClick();
        clickPositive();
        await(manage::isFinishing);
        assertNull(token());
        assertFalse(QuickBalanceUpdater.isQuickBalanceEnabled());
        assertNull(QuickBalanceEndpoints.of(backEnd.getData()).registration(registered));
    }
}
