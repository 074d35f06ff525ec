/*
 * Lets the user pick up to three quick balance accounts and passes the choice to
 * QBAccountSettingsActivity. The account list comes from the intent in onCreateActivity, and taps
 * reach the selection listener, which announces the change to accessibility services and calls
 * toggleAccount. toggleAccount keeps selectedIndexes, selectedAccounts, selectedCount and each
 * account's tag in step, and it enables the next button only while something is selected.
 * onAccountsLoaded rebuilds the selection from previously saved accounts, and the next button
 * bundles the selection and setting key for the settings screen.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.core.AccountListAdapter;
import app.core.ActivityTracker;
import app.core.BalanceFormatter;
import app.core.ClickHandler;
import app.core.QuickBalanceListener;
import app.core.TitledDialogTask;
import app.core.WindowCompatKt;

import org.banksa.bank.R;

/**
 * This is set up the accounts part
 */

public final class QBSetUpAccountsActivity extends BaseQuickBalanceActivity
{
    /**
     * Starts empty so the adapter can be built, then is replaced by the list from the intent.
     */
    private List<QBAccount> accounts = new ArrayList<>();

    /**
     * Account index strings in the order they were selected; this order sets each selected
     * account's tag.
     */
    private final ArrayList<String>
        selectedIndexes = new ArrayList<>();

    /**
     * Selected accounts, keyed by the same index strings as selectedIndexes.
     */
    private final HashMap<String, QBAccount>
        selectedAccounts = new HashMap<>();

    private Button nextButton;

    /**
     * Tracks the number of selected accounts and enforces the limit of three.
     */
    private int selectedCount;

    private AccountListAdapter adapter;

    private final QuickBalanceListener

        selectionListener = index -> {
            // index is a position in the current accounts list, which is read at tap time so it
            // sees the list set from the intent. Taps on unavailable accounts are ignored. With
            // three already selected, tapping an unselected account announces nothing and
            // toggleAccount leaves it unselected.
            List<QBAccount> saOAccounts = QBSetUpAccountsActivity.this.accounts;
            QBAccount account = saOAccounts.get(index);
            String tempString = account.getAccountIndex();

            if (account.isAvailable()) {
                if (selectedIndexes.contains(tempString)) {
                    String contentDescriptionString = getString(R.string.qb_accessibility_account_deselected);
                    announceAccessibility(contentDescriptionString);
                } else if (selectedCount < 3) {
                    String contentDescriptionString = getString(R.string.qb_accessibility_account_selected);
                    announceAccessibility(contentDescriptionString);
                }
                toggleAccount(account);
            }
        };

    static
    {
        new SetUpMarker();
    }

    public static final class SetUpMarker {
        private SetUpMarker() {}
    }

    private String settingKey;

    @Override
    public final void setupToolbar(boolean isHomeAsUp) {
        super.setupToolbar(true);
        setTitle(R.string.quick_balance_settings);
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.quick_balance_setup_account);
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        setBottomInset(findViewById(R.id.root_layout));

        settingKey = "MoneyMeterInitialSetting";

        // The intent extra replaces the value assigned just above, and it is forwarded unchanged
        // to the settings screen.
        settingKey = getIntent().getStringExtra("MoneyMeterSetting");


        RecyclerView rv = findViewById(R.id.mm_accounts_list);
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(false);
        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setLayoutManager(new LinearLayoutManager(this));

        // The adapter must exist before refreshAdapter runs, since refreshAdapter does nothing
        // while the adapter is null.
        adapter = new AccountListAdapter(accounts);
        adapter.listener = selectionListener;
        rv.setAdapter(adapter);

        nextButton = findViewById(R.id.qb_next_Button);

        QBSetUpAccountsActivity sAActivity = this;

        if (nextButton != null) {
            ActivityTracker.setOnClickListener(nextButton, new ClickHandler() {
                @Override
                public final void onClick(View view) {
                    ArrayList<String> selAList = QBSetUpAccountsActivity.getSelectedIndexes(sAActivity);
                    // The same selected index list and account map are put in the bundle, and this
                    // screen finishes after starting the settings screen.
                    if (selAList != null && !selAList.isEmpty()) {
                        Context context = sAActivity;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selectedList", QBSetUpAccountsActivity.getSelectedIndexes(sAActivity));
                        bundle.putSerializable("selectedaccounts", QBSetUpAccountsActivity.getSelectedAccounts(sAActivity));
                        sAActivity.startActivity(new Intent(context, QBAccountSettingsActivity.class)
                            .putExtra("MoneyMeterSetting", QBSetUpAccountsActivity.getSettingKey(sAActivity))
                            .putExtras(bundle));
                        sAActivity.finish();

                    } else {
                        String string = sAActivity.getString(R.string.error);
                        String string1 = sAActivity.getString(R.string.select_account_error);
                        // With nothing selected, an error dialog is posted to the main thread
                        // instead of navigating.
                        new Handler(Looper.getMainLooper()).post(
                            new TitledDialogTask(sAActivity, null, string, string1));
                    }
                }
            });
        }
        // Next starts disabled, and toggleAccount enables it once an account is selected.
        BalanceFormatter.setEnabled(false, nextButton);

        //  To get the accountlist from  previous screen
        List<QBAccount> serExtra = (ArrayList<QBAccount>) getIntent().getSerializableExtra("RetrievedAccounts");
        runOnUiThread(() -> showProgress(false, QBSetUpAccountsActivity.this, null));
        accounts = serExtra;
        refreshAdapter();
    }

    @Override
    public final void onAccountsLoaded(List<? extends QBAccount> accounts) {
        runOnUiThread(() -> showProgress(false, QBSetUpAccountsActivity.this, null));

        // The previous selection is reset first, with every tag set back to -1, so the loaded
        // accounts are selected from scratch.
        for (QBAccount previous : selectedAccounts.values()) {
            previous.setTag(-1);
        }
        selectedIndexes.clear();
        selectedAccounts.clear();
        selectedCount = 0;

        for (QBAccount account : accounts) {
            QBAccount acc = null;
            // Loaded accounts are matched to the shown list by account number, null-safe through
            // Objects.equals. Loaded accounts without a match are skipped.
            for (QBAccount candidate : this.accounts) {
                if (Objects.equals(account.getAccountNumber(), candidate.getAccountNumber())) {
                    acc = candidate;
                    break;
                }
            }

            if (acc != null) {
                // toggleAccount selects the match, subject to the three-account limit, before its
                // saved balance thresholds and display flags are copied onto it.
                toggleAccount(acc);
                acc.setLowBalance(account.getLowBalance());
                acc.setHighBalance(account.getHighBalance());
                acc.setShowBalance(account.isShowBalance());
                acc.setShowGauge(account.isShowGauge());
                acc.setShowActivities(account.isShowActivities());
                selectedAccounts.put(acc.getAccountIndex(), acc);
            }
        }
        refreshAdapter();
    }

    private void announceAccessibility(String contentDescriptionString) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Nothing is sent while accessibility is off. Otherwise a window-state-changed event
        // carries the text for accessibility services.
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setContentDescription(contentDescriptionString);
            event.setClassName(QBSetUpAccountsActivity.class.getSimpleName());
            event.setPackageName("org.qualaro.bank.ui.activity.activity");
            event.setEventTime(System.currentTimeMillis());
            event.setEnabled(true);

            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    public static final HashMap<String, QBAccount> getSelectedAccounts(QBSetUpAccountsActivity activity) {
        return activity.selectedAccounts;
    }

    public static final ArrayList<String> getSelectedIndexes(QBSetUpAccountsActivity activity) {
        return activity.selectedIndexes;
    }

    public static final String getSettingKey(QBSetUpAccountsActivity activity) {
        return activity.settingKey;
    }

    private void toggleAccount(QBAccount account) {
        String position = account.getAccountIndex();

        // Deselecting renumbers the remaining tags by selection order: with A, B and C tagged 0, 1
        // and 2, removing B leaves A at 0 and C at 1.
        if (selectedIndexes.contains(position)) {
            selectedIndexes.remove(position);

            QBAccount tempAcc = selectedAccounts.get(position);
            tempAcc.setTag(-1);
            selectedAccounts.remove(position);

            selectedCount--;   // update the count if already selected

            if (selectedCount > 0) {
                int acSize = selectedAccounts.size();
                for (int i = 0; i < acSize; i++) {
                    QBAccount selectedAccount = selectedAccounts.get(selectedIndexes.get(i));
                    selectedAccount.setTag(i);
                }
            }

        } else {
            // Only allows 3 accounts to be selected.
            if (selectedCount < 3) {
                selectedIndexes.add(position);
                // The new tag equals the count before adding, so the first pick gets 0 and the
                // third gets 2.
                account.setTag(selectedAccounts.size());
                selectedAccounts.put(position, account);

                selectedCount++;
            }
        }

        // enable next button only if any of the list items is selected
        BalanceFormatter.setEnabled(!(selectedIndexes == null || selectedIndexes.isEmpty()), nextButton);
        // The whole list is redrawn after each toggle.
        adapter.notifyDataSetChanged();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // Hands the adapter the current accounts list, which onCreateActivity swaps in after
            // constructing the adapter.
            adapter.accounts = accounts;
            adapter.notifyDataSetChanged();
        }
    }
}
