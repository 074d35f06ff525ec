/*
 * Builds the second settings tab from the picked accounts handed to newInstance, inflating one row
 * per key and filling it from a matching saved setting or, if none, from the account itself. Each
 * row is kept in rows with its account as the view tag. isInputValid and getAccountSettings later
 * read the switches and amount fields back from those same views, so onCreateView must run first;
 * before that, both see no rows, and return true and an empty list. Flipping the quick balance
 * switch tells the host activity through setTabTouchListeners.
 */
package org.qualaro.bank.quickbalance.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccountSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.BalanceFormatter;
import app.core.QuickBalanceSettingsCallback;

import org.banksa.bank.R;

/**
 * The settings screen's second tab: the quick balance and quick pay switches, and one row per
 * picked account with what its tile shows and its gauge's low and high amounts.
 */
public final class QBAccountSettingsFragment extends BaseQBFragment {
    /** Quick balance on or off; off means saving turns it off. */
    public CompoundButton quickBalanceSwitch;
    /**
     * Starts as whatever newInstance passed in, then follows the quick pay switch each time it is
     * flipped.
     */
    public boolean allowQuickPay = true;
    /**
     * Precondition: every entry of keys has an account here, because each row reads that account's
     * fields.
     */
    private HashMap<String, QBAccount> accountsByKey;
    /**
     * Decides which rows are built and in what order.
     */
    private ArrayList<String> keys;
    /**
     * May be null, in which case every row falls back to its account's own values.
     */
    private List<QBAccountSettings> savedSettings;
    /**
     * Null expands no row.
     */
    private String accountNoToLink;
    /**
     * One view per key, in key order; isInputValid and getAccountSettings walk this list.
     */
    private final List<View> rows = new ArrayList<>();

    /**
     * Stores the collections by reference and builds nothing yet; rows come from whatever they
     * hold when onCreateView runs.
     */
    public static QBAccountSettingsFragment newInstance(HashMap<String, QBAccount> accountsByKey, ArrayList<String> keys,
                                                        List<QBAccountSettings> savedSettings, boolean allowQuickPay, String accountNoToLink) {
        QBAccountSettingsFragment fragment = new QBAccountSettingsFragment();
        fragment.accountsByKey = accountsByKey;
        fragment.keys = keys;
        fragment.savedSettings = savedSettings;
        fragment.allowQuickPay = allowQuickPay;
        fragment.accountNoToLink = accountNoToLink;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qb_account_settings, container, false);
        quickBalanceSwitch = view.findViewById(R.id.qb_enabled_switch);
        // The quick balance switch always starts on, whatever was saved.
        quickBalanceSwitch.setChecked(true);
        // The host activity must implement QuickBalanceSettingsCallback, or this cast fails the
        // first time the switch is flipped.
        quickBalanceSwitch.setOnCheckedChangeListener((button, checked) ->
                ((QuickBalanceSettingsCallback) hostActivity()).setTabTouchListeners(checked));
        CompoundButton quickPaySwitch = view.findViewById(R.id.qb_quick_pay_switch);
        quickPaySwitch.setChecked(allowQuickPay);
        quickPaySwitch.setOnCheckedChangeListener((button, checked) -> allowQuickPay = checked);
        LinearLayout container2 = view.findViewById(R.id.qb_settings_rows);
        // Cleared so that a recreated view does not leave rows from the old view behind.
        rows.clear();
        for (String key : keys) {
            QBAccount account = accountsByKey.get(key);
            View row = inflater.inflate(R.layout.nr_qb_gauge_select, container2, false);
            ((TextView) row.findViewById(R.id.qb_setting_account_name_TV)).setText(Html.fromHtml(account.getAccountAlias()));
            ((TextView) row.findViewById(R.id.qb_settings_account_balance_TV))
                    .setText(BalanceFormatter.formatAmount(BalanceFormatter.getDisplayBalance(account), false));
            ((TextView) row.findViewById(R.id.qb_settings_account_num_TV)).setText(getString(R.string.qb_acc_number_template, account.getAccountNumber()));
            // A saved setting, when one exists, wins for every toggle and both amounts.
            QBAccountSettings saved = savedFor(account.getAccountNumber());
            boolean showGauge = saved != null ? saved.isShowGauge() : account.isShowGauge();
            ((CompoundButton) row.findViewById(R.id.qb_show_balance_TB)).setChecked(saved != null ? saved.isShowBalance() : account.isShowBalance());
            ((CompoundButton) row.findViewById(R.id.include_recent_trns_TB)).setChecked(saved != null ? saved.isShowActivities() : account.isShowActivities());
            View advanced = row.findViewById(R.id.qb_advanced_settings_advanced_Layout);
            CompoundButton gauge = row.findViewById(R.id.qb_show_bar_graph_TB);
            gauge.setOnCheckedChangeListener((button, checked) -> advanced.setVisibility(checked ? View.VISIBLE : View.GONE));
            gauge.setChecked(showGauge);
            advanced.setVisibility(showGauge ? View.VISIBLE : View.GONE);
            // The amount fields are filled only when the gauge starts on; otherwise they keep the
            // layout's contents.
            if (showGauge) {
                ((EditText) row.findViewById(R.id.nr_qb_gauge_min)).setText(saved != null ? amount(saved.getLowBalance()) : account.getLowBalance());
                ((EditText) row.findViewById(R.id.nr_qb_gauge_max)).setText(saved != null ? amount(saved.getHighBalance()) : account.getHighBalance());
            }
            View details = row.findViewById(R.id.qb_account_settings_Layout);
            View toggle = row.findViewById(R.id.toggle_account_settings);
            toggle.setVisibility(View.VISIBLE);
            // Tapping the account header shows or hides the details section.
            row.findViewById(R.id.qb_acc_details_layout).setOnClickListener(v ->
                    details.setVisibility(details.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
            // The account the screen was opened for starts expanded.
            if (accountNoToLink != null && accountNoToLink.equals(account.getAccountNumber())) {
                details.setVisibility(View.VISIBLE);
            }
            // The tag is how getAccountSettings gets back to the account of each row.
            row.setTag(account);
            container2.addView(row);
            rows.add(row);
        }
        return view;
    }

    /**
     * Returns the first entry whose account number matches, ignoring case. Entries with a null
     * account number are skipped. Gives null when savedSettings is null or nothing matches.
     */
    private QBAccountSettings savedFor(String accountNumber) {
        if (savedSettings != null) {
            for (QBAccountSettings settings : savedSettings) {
                if (settings.getAccountNumber() != null && settings.getAccountNumber().equalsIgnoreCase(accountNumber)) {
                    return settings;
                }
            }
        }
        return null;
    }

    /**
     * Formats a saved amount without a needless fraction: 1500.0 becomes 1.5E+3 after
     * stripTrailingZeros, and toPlainString prints "1500"; 12.50 prints "12.5".
     */
    private static String amount(double value) {
        return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Checks the low and high amounts of every account whose gauge is on, showing the message
     * (mm_validationerror1-5) under each one that fails.
     */
    public boolean isInputValid() {
        // Keeps checking after the first failure, so every failing row shows its own message.
        boolean valid = true;
        for (View row : rows) {
            // Rows whose gauge is off are not checked.
            if (!((CompoundButton) row.findViewById(R.id.qb_show_bar_graph_TB)).isChecked()) {
                continue;
            }
            String min = ((EditText) row.findViewById(R.id.nr_qb_gauge_min)).getText().toString();
            String max = ((EditText) row.findViewById(R.id.nr_qb_gauge_max)).getText().toString();
            // The checks run in this order: both empty, min empty, max empty, a lone ".", then min
            // not below max. For example min "100" with max "100" gets error3, because the test is
            // >=.
            int error = -1;
            if (min.isEmpty() && max.isEmpty()) {
                error = R.string.mm_validationerror5;
            } else if (min.isEmpty()) {
                error = R.string.mm_validationerror1;
            } else if (max.isEmpty()) {
                error = R.string.mm_validationerror2;
            } else if (".".equals(min) || ".".equals(max)) {
                error = R.string.mm_validationerror4;
            } else if (Double.parseDouble(min) >= Double.parseDouble(max)) {
                error = R.string.mm_validationerror3;
            }
            TextView message = row.findViewById(R.id.qb_account_setting_min_max_error_msg_TV);
            if (error != -1) {
                message.setText(error);
                message.setVisibility(View.VISIBLE);
                // Expands the failing row's details so its message can be seen.
                row.findViewById(R.id.qb_account_settings_Layout).setVisibility(View.VISIBLE);
                valid = false;
            } else {
                message.setVisibility(View.GONE);
            }
        }
        return valid;
    }

    /** The settings of the picked accounts as the rows show them, in the picked order. */
    public ArrayList<QBAccountSettings> getAccountSettings() {
        ArrayList<QBAccountSettings> settings = new ArrayList<>();
        for (View row : rows) {
            QBAccount account = (QBAccount) row.getTag();
            boolean gauge = ((CompoundButton) row.findViewById(R.id.qb_show_bar_graph_TB)).isChecked();
            // When the gauge is off, both amounts are saved as 0.
            double low = 0;
            double high = 0;
            if (gauge) {
                low = BalanceFormatter.parseAmount(((EditText) row.findViewById(R.id.nr_qb_gauge_min)).getText().toString()).doubleValue();
                high = BalanceFormatter.parseAmount(((EditText) row.findViewById(R.id.nr_qb_gauge_max)).getText().toString()).doubleValue();
            }
            // The account index string becomes the setting's index; a null index gives 0.
            int index = account.getAccountIndex() != null ? Integer.parseInt(account.getAccountIndex()) : 0;
            settings.add(new QBAccountSettings(index, low, high,
                    ((CompoundButton) row.findViewById(R.id.qb_show_balance_TB)).isChecked(),
                    ((CompoundButton) row.findViewById(R.id.include_recent_trns_TB)).isChecked(),
                    gauge, account.getAccountNumber() == null ? "" : account.getAccountNumber()));
        }
        return settings;
    }
}
