/*
 * Shows one quick balance account's details and its recent activities. onCreateActivity reads the
 * account from the intent and fills the BSB, account number and share sections. It wires the
 * logon, expense splitter and share buttons, sets up the list, and then asks QuickBalanceUpdater
 * to refresh that account unless the network is down. The updater calls back onAccountsUpdated or
 * onError, which fill the list or show an error and hide the progress shown during creation. The
 * account field is shared with ShareListener through the static getter.
 */
package org.qualaro.bank.quickbalance.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quickbalance.model.QBActivitiesItem;
import com.dorrifen.banking.session.stg.constant.ActionType;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.util.List;

import app.core.ActivityTracker;
import app.core.ClickHandler;
import app.core.ConfigHolder;
import app.core.ConfigSource;
import app.core.QuickBalanceUpdater;
import app.core.RecentActivitiesAdapter;
import app.core.ColorListLoader;
import app.core.SecurityNumberManager;
import app.core.StringUtils;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.logon.model.LogonRequestData;

/**
 * Shows recent activities of an account
 */

public final class QBRecentActivitiesActivity extends BaseQuickBalanceActivity
{
    /**
     * Holds the activities that are displayed; its items are replaced when an update arrives.
     */
    private RecentActivitiesAdapter adapter;
    private QBAccount account;
    /**
     * Position of this account in the updated list. It stays -1 when there is no account or its
     * index is not a number.
     */
    private int accountIndex = -1;

    /**
     * Static accessor that ShareListener uses to read the account set in onCreateActivity; it
     * returns null before then.
     */
    public static final QBAccount getAccount(QBRecentActivitiesActivity activity) {
        return activity.account;
    }

    // Set content description with spaces between the characters of the given text
    private void splitDescription(TextView textView, String contentDescription) {
        // String.replace with an empty target inserts a space before every character and after the
        // last, so "123" becomes " 1 2 3 ". Null or empty text gives an empty description.
        String withSpace = (contentDescription != null && !contentDescription.isEmpty()) ? contentDescription.replace("", " ") : "";
        textView.setContentDescription(withSpace);
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        // Get QBAccount object from previous screen
        account = (QBAccount) getIntent().getSerializableExtra("QBAccount");
        if (account != null) {
            try {
                accountIndex = Integer.parseInt(account.getAccountIndex());
            } catch (NumberFormatException e) {
                accountIndex = -1;
            }
        }

        setContentView(R.layout.activity_qb_recent_activities);
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        setBottomInset(findViewById(R.id.root_layout));

        // Progress stays visible until onAccountsUpdated or onError hides it.
        runOnUiThread(() -> showProgress(true, QBRecentActivitiesActivity.this, null));

        // hide the view if all display data are empty
        boolean displayDataEmpty = TextUtils.isEmpty(account.getBsbDisp()) && TextUtils.isEmpty(account.getAccountNumberDisp()) && TextUtils.isEmpty(account.getShareBody());
        View accountInfoView = findViewById(R.id.account_info_view);
        if (displayDataEmpty) {
            if (accountInfoView != null) accountInfoView.setVisibility(View.GONE);
        } else {
            if (accountInfoView != null) accountInfoView.setVisibility(View.VISIBLE);

            // display BSB
            View bsbSection = findViewById(R.id.bsb_disp_section);
            if (!TextUtils.isEmpty(account.getBsbDisp())) {
                if (bsbSection != null) bsbSection.setVisibility(View.VISIBLE);

                TextView bsbNumber = findViewById(R.id.bsb_disp);
                bsbNumber.setText(account.getBsbDisp());
                // Dashes are stripped before spacing, so "123-456" yields the description " 1 2 3
                // 4 5 6 ".
                String bsbNumberClean = StringUtils.replace(account.getBsbDisp(), "-", "", false);
                splitDescription(bsbNumber, bsbNumberClean);
            } else {
                if (bsbSection != null) bsbSection.setVisibility(View.GONE);
            }

            // display acct number
            View accSection = findViewById(R.id.acc_disp_section);
            if (!TextUtils.isEmpty(account.getAccountNumberDisp())) {
                if (accSection != null) accSection.setVisibility(View.VISIBLE);

                TextView accNumber = findViewById(R.id.acc_disp);
                accNumber.setText(account.getAccountNumberDisp());
                // Unlike the BSB, the account number is spaced as it is, without removing any
                // characters.
                String accNumberClean = account.getAccountNumberDisp();
                splitDescription(accNumber, accNumberClean);
            } else {
                if (accSection != null) accSection.setVisibility(View.GONE);
            }

            View share = findViewById(R.id.share);
            if (!TextUtils.isEmpty(account.getShareBody())) {
                if (share != null) share.setVisibility(View.VISIBLE);
                // When tapped, ShareListener reads the subject and body from this activity's
                // account.
                ActivityTracker.setOnClickListener(share, new ShareListener(this));
            } else {
                share.setVisibility(View.INVISIBLE);
            }
        }

        // login for more button
        Button logonButton = findViewById(R.id.login_for_more_button);
        if (logonButton != null) {
            ActivityTracker.setOnClickListener(logonButton, logonClickListener);
        }

        // expense splitter button
        View splitterButton = findViewById(R.id.expense_splitter);
        if (splitterButton != null) {
            ActivityTracker.setOnClickListener(splitterButton, expenseSplitterClickListener);
        }

        // Setup the recycler view
        final RecyclerView recyclerView = findViewById(R.id.recent_transaction_recycler_view);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new RecentActivitiesAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        // A missing divider drawable stops creation with an exception rather than showing the list
        // without dividers.
        Drawable dividerDrawable = ColorListLoader.getDrawable(this, R.drawable.list_divider_2px);
        if (dividerDrawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);

        // When offline, the error is shown and no refresh is requested.
        if (!NetworkCheck.isNetworkAvailable(this)) {
            handleErrorStatic(this, GenericError.NO_INTERNET_CONNECTION);
            return;
        }

        // Refresh this account to load its recent activities
        QuickBalanceUpdater.refreshAccount(Integer.parseInt(account.getAccountIndex()), this);
    }

    @Override
    public final void setupToolbar(boolean isHomeAsUp) {
        super.setupToolbar(true);
        // The title is the account's alias. The passed flag is ignored, and home-as-up is always
        // on.
        setToolbarTitle(account.getAccountAlias());
    }

    @Override
    public final void onAccountsUpdated(List<? extends QBAccount> accountList) {
        // A null or empty list, or an account with no activities, shows the no-recent-transactions
        // text instead of filling the adapter.
        if (accountList == null || accountList.isEmpty()) {
            View noRecentTransactionsTextView = findViewById(R.id.no_recent_transactions_textview);
            if (noRecentTransactionsTextView != null) noRecentTransactionsTextView.setVisibility(View.VISIBLE);
        } else {
            // The entry at accountIndex is picked from the updated list, so the list order must
            // match the index parsed in onCreateActivity; for index 2, the third entry's
            // activities are shown.
            List<QBActivitiesItem> activities = accountList.get(accountIndex).getActivitiesList();
            if (activities == null || activities.isEmpty()) {
                View noRecentTransactionsTextView = findViewById(R.id.no_recent_transactions_textview);
                if (noRecentTransactionsTextView != null) noRecentTransactionsTextView.setVisibility(View.VISIBLE);
            } else {
                adapter.items = activities;
                adapter.notifyDataSetChanged();
            }
        }

        // Show the expense splitter button if it is switched on in the config
        if (ConfigHolder.config == null) {
            ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
        }
        if (ConfigHolder.config.getBoolean("kExpenseSplitterAvailabilitySwitch", false)) {
            View splitterButton = findViewById(R.id.expense_splitter);
            if (splitterButton != null) splitterButton.setVisibility(View.VISIBLE);
        }

        runOnUiThread(() -> showProgress(false, QBRecentActivitiesActivity.this, null));
    }

    @Override
    public final void onError(SBGError e) {
        // Unlike the base class, every error shows the generic error rather than the default
        // handling of the given error.
        handleError(GenericError.GENERIC_COMPASS, true);
        runOnUiThread(() -> showProgress(false, QBRecentActivitiesActivity.this, null));
    }

    /**
     * Starts a mobile banking logon aimed at the expense splitter action, then records the
     * analytics action.
     */
    private final ClickHandler expenseSplitterClickListener = new ClickHandler() {
        @Override
        public final void onClick(View v) {
            SecurityNumberManager.startLogon(
                QBRecentActivitiesActivity.this,
                new LogonRequestData.Builder()
                    .logonType(LogonType.MOBILE_BANKING)
                    .logonBtnTextRes(R.string.logon_to_expense_splitter)
                    .actionType(ActionType.EXPENSE_SPLITTER)
                    .build(),
                false,
                -1);
            AnalyticKey.trackAction(AnalyticKey.EXPENSE_SPLITTER_ACTION);
        }
    };

    /**
     * Starts a logon with only the button text set on the request.
     */
    private final ClickHandler logonClickListener = new ClickHandler() {
        @Override
        public final void onClick(View v) {
            SecurityNumberManager.startLogon(QBRecentActivitiesActivity.this,
                new LogonRequestData.Builder()
                    .logonBtnTextRes(R.string.logon_to_mobile_banking)
                    .build(),
                false,
                -1);
        }
    };
}
