/*
 * Renders quick-balance accounts as QuickBalanceItemView rows, choosing for each account between a
 * success layout and a failure layout that shows only the alias. The success layout shows the
 * available balance, an optional gauge with low and high bounds, and an optional current balance.
 * Binding writes the row position into the account's tag, gives the account to the item view and
 * installs a shared drag listener. It also installs a click handler that opens recent activities,
 * a long-click handler that starts a drag, and an accessibility delegate. The context must be a
 * BaseActivity, because the offline snackbar path casts it to one.
 */
package app.core;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.android.commons.ui.snackbar.SnackbarMessage;
import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.quickbalance.ui.activity.QBRecentActivitiesActivity;
import org.qualaro.bank.quickbalance.ui.view.QuickBalanceItemView;

public final class QuickBalanceAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, and callers fill it and notify the adapter. Its size also decides whether a
     * long press may start a drag, since dragging needs more than one account.
     */
    public List<QBAccount> accounts;
    /**
     * One listener instance, created in the constructor and shared by every row.
     */
    private View.OnDragListener dragListener;
    final Context context;

    static final class AccountViewHolder extends RecyclerView.ViewHolder {
        /**
         * The success container, shown for available accounts and hidden in the failure branch.
         */
        private View view;
        private TextView accountNameText;
        private TextView balanceText;
        private TextView currentBalanceText;
        private TextView errorAccountNameText;
        private View failureView;
        private ProgressBar gaugeBar;
        private View gaugeSection;
        private TextView maxText;
        private TextView minText;
        private final View chevron;

        AccountViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.success_v);
            this.balanceText = (TextView) view.findViewById(R.id.balance);
            this.currentBalanceText = (TextView) view.findViewById(R.id.currentBalance);
            this.minText = (TextView) view.findViewById(R.id.min);
            this.maxText = (TextView) view.findViewById(R.id.max);
            this.accountNameText = (TextView) view.findViewById(R.id.account_name);
            this.gaugeBar = (ProgressBar) view.findViewById(R.id.gauge);
            this.gaugeSection = view.findViewById(R.id.gauge_section);
            this.chevron = view.findViewById(R.id.chevron);
            this.failureView = view.findViewById(R.id.failure_v);
            // Looked up inside failureView rather than the row root, so the failure_v view must
            // contain error_account_name_tv.
            this.errorAccountNameText = (TextView) this.failureView.findViewById(R.id.error_account_name_tv);
        }
    }

    public QuickBalanceAdapter(Context context) {
        this.dragListener = new View.OnDragListener() {
            @Override
            public final boolean onDrag(View view, DragEvent dragEvent) {
                // A drag counts as handled only when the event exists and its local state is a
                // View. The long-click handler passes the dragged row as local state, so drags
                // started there qualify. The event is forwarded only to QuickBalanceItemView
                // targets, but the return value does not depend on the target's type.
                boolean handled = (dragEvent == null || !(dragEvent.getLocalState() instanceof View)) ? false : true;
                if (handled && (view instanceof QuickBalanceItemView)) {
                    ((QuickBalanceItemView) view).onDragEvent(dragEvent);
                }
                return handled;
            }
        };
        this.context = context;
        this.accounts = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return this.accounts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AccountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qb_list_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
        // The index used for accounts comes from the i argument. The click handler below also
        // captures it.
        final int position = i;
        final QBAccount account = this.accounts.get(position);
        QuickBalanceItemView quickBalanceItemView = (QuickBalanceItemView) accountViewHolder.itemView;
        // Changes the account object itself: the tag becomes this row's bind-time position, so the
        // third row sets tag 2.
        account.setTag(position);
        quickBalanceItemView.setAccount(account);
        // Set on every row, including unavailable ones, so any row can act as a drop target.
        quickBalanceItemView.setOnDragListener(this.dragListener);
        if (account.isAvailable()) {
            ViewHelper.show(accountViewHolder.view);
            ViewHelper.hide(accountViewHolder.failureView);
            boolean isShowBalance = account.isShowBalance();
            final String availableBalance = BalanceFormatter.getAvailableBalance(account);
            // The chevron follows isShowActivities, which is the same flag that decides below
            // whether a click handler is installed.
            accountViewHolder.chevron.setVisibility(account.isShowActivities() ? View.VISIBLE : View.GONE);
            accountViewHolder.accountNameText.setText(account.getAccountAlias());
            accountViewHolder.gaugeSection.setVisibility(account.isShowGauge() ? View.VISIBLE : View.GONE);
            // Forced visible here because the gauge branch hides balanceText when isShowBalance is
            // false. Without this step, a recycled row could stay hidden.
            accountViewHolder.balanceText.setVisibility(View.VISIBLE);
            accountViewHolder.balanceText.setText(this.context.getString(R.string.quick_balance_available, BalanceFormatter.formatAmount(availableBalance, false)));
            // The current balance line appears only when applID equals "CRA" and the gauge is off.
            // In every other case it is set to GONE, so recycled rows drop it.
            if ("CRA".equals(account.getApplID()) && !account.isShowGauge()) {
                accountViewHolder.currentBalanceText.setVisibility(View.VISIBLE);
                accountViewHolder.currentBalanceText.setText(this.context.getString(R.string.quick_balance_current, BalanceFormatter.formatAmount(account.getBalance(), false)));
            } else {
                accountViewHolder.currentBalanceText.setVisibility(View.GONE);
            }
            // Each of the three paths sets one content description for the whole row: balance
            // only, gauge without amounts, or gauge with the balance and the low and high bounds.
            if (!account.isShowGauge()) {
                quickBalanceItemView.setContentDescription(this.context.getString(R.string.accessibility_qb_balance_only, account.getAccountAlias(), BalanceFormatter.formatAmount(availableBalance, false)));
                ViewHelper.hide(accountViewHolder.gaugeBar);
            } else {
                // The same progress value drives the bar and both gauge descriptions.
                final int progress = BalanceFormatter.getGaugeProgress(account, availableBalance);
                accountViewHolder.gaugeBar.setProgress(progress);
                accountViewHolder.gaugeBar.setContentDescription(this.context.getString(R.string.bar_graph_accessibility, Integer.valueOf(progress)));
                if (!isShowBalance) {
                    ViewHelper.hide(accountViewHolder.maxText, accountViewHolder.balanceText, accountViewHolder.minText);
                    quickBalanceItemView.setContentDescription(this.context.getString(R.string.accessibility_qb_bar_graph, account.getAccountAlias(), Integer.valueOf(progress)));
                } else {
                    // The bounds are formatted with the flag true, while the available and current
                    // balances use false.
                    accountViewHolder.maxText.setText(BalanceFormatter.formatAmount(account.getHighBalance(), true));
                    accountViewHolder.minText.setText(BalanceFormatter.formatAmount(account.getLowBalance(), true));
                    ViewHelper.show(accountViewHolder.maxText, accountViewHolder.balanceText, accountViewHolder.minText);
                    Context context = this.context;
                    int resId = R.string.accessibility_qb_balance_graph;
                    // The argument order must match the placeholders of
                    // accessibility_qb_balance_graph: alias, available balance, progress, low
                    // balance, then high balance.
                    Object[] args = new Object[5];
                    args[0] = account.getAccountAlias();
                    args[1] = BalanceFormatter.formatAmount(availableBalance, false);
                    args[2] = Integer.valueOf(progress);
                    args[3] = BalanceFormatter.formatAmount(account.getLowBalance(), true);
                    args[4] = BalanceFormatter.formatAmount(account.getHighBalance(), true);
                    quickBalanceItemView.setContentDescription(context.getString(resId, args));
                }
                ViewHelper.show(accountViewHolder.gaugeBar);
            }
            final boolean showActivities = account.isShowActivities();
            // When activities are hidden, a null listener is passed, which clears any handler left
            // from an earlier bind of this row.
            ActivityTracker.setClickListener(quickBalanceItemView, showActivities ? new ClickHandler() {
                @Override
                public final void onViewClicked(View view) {
                    // Checks the network first. When offline, it shows a snackbar and returns
                    // before any analytics call or navigation.
                    if (!NetworkCheck.isConnected(QuickBalanceAdapter.this.context)) {
                        SnackbarMessage.Builder builder = new SnackbarMessage.Builder();
                        builder.messageResId = R.string.no_internet_connection;
                        // This cast relies on the adapter's context being a BaseActivity.
                        SnackbarPresenter.show(((BaseActivity) QuickBalanceAdapter.this.context).findViewById(android.R.id.content), new SnackbarMessage(builder, null));
                        return;
                    }
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("${kaction}", QuickBalanceAdapter.this.context.getString(R.string.recent_transactions));
                    AnalyticKey.trackAction(AnalyticKey.LANDING_HOME_ACTION, hashMap);
                    // The bind-time position, as a string, goes into the account before it is
                    // passed as the "QBAccount" extra, so the activity receives it inside the
                    // account.
                    account.setAccountIndex(Integer.toString(position));
                    Intent intent = new Intent(QuickBalanceAdapter.this.context, QBRecentActivitiesActivity.class);
                    intent.putExtra("QBAccount", account);
                    QuickBalanceAdapter.this.context.startActivity(intent);
                }
            } : null);
            quickBalanceItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    DefaultSharedPrefConstants key = DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY;
                    // The shared preferences object is looked up through CommonsRegistry on first
                    // use and reused after that.
                    if (PreferencesHelper.preferences == null) {
                        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                    }
                    // Quick pay counts as allowed when the preference has never been set.
                    boolean allowQuickPay = PreferencesHelper.preferences.getBoolean(key, true);
                    // A drag needs quick pay allowed, at least two accounts, an available account
                    // and a non-null view. With a single account, the long press is still consumed
                    // because the return value is allowQuickPay, but nothing is dragged.
                    if (allowQuickPay && QuickBalanceAdapter.this.accounts.size() > 1 && account.isAvailable() && view != null) {
                        Context context = QuickBalanceAdapter.this.context;
                        DragShadow shadow = new DragShadow();
                        Drawable drawable = ColorListLoader.getDrawable(context, R.drawable.ic_coin);
                        shadow.drawable = drawable;
                        // A missing drawable throws here, before setBounds would use it.
                        if (drawable == null) {
                            throw new NullPointerException("Drawable from id is null");
                        }
                        // Bounds come from the drawable's minimum size, so the shadow has a
                        // non-zero area to draw.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), shadow.drawable.getMinimumHeight());
                        // The clip data is empty. The row view itself is the local state that
                        // dragListener's instanceof View check relies on.
                        view.startDrag(ClipData.newPlainText("", ""), shadow, view, 0);
                    }
                    return allowQuickPay;
                }
            });
            quickBalanceItemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    // The custom actions mirror the installed handlers. The click action is added
                    // only when activities show. The long-click action follows the quick pay
                    // preference, which is read again each time the node info is built.
                    if (showActivities) {
                        accessibilityNodeInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, QuickBalanceAdapter.this.context.getString(R.string.accessibility_qb_account_click)));
                    }
                    DefaultSharedPrefConstants key = DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY;
                    if (PreferencesHelper.preferences == null) {
                        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                    }
                    if (PreferencesHelper.preferences.getBoolean(key, true)) {
                        accessibilityNodeInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, QuickBalanceAdapter.this.context.getString(R.string.accessibility_qb_account_long_click)));
                    }
                }
            });
        } else {
            // An unavailable account shows only its alias in the failure view. The click,
            // long-click and accessibility handlers are cleared here.
            ActivityTracker.setClickListener(quickBalanceItemView, null);
            quickBalanceItemView.setOnLongClickListener(null);
            quickBalanceItemView.setAccessibilityDelegate(null);
            ViewHelper.show(accountViewHolder.failureView);
            ViewHelper.hide(accountViewHolder.view);
            if (account != null) {
                accountViewHolder.errorAccountNameText.setText(account.getAccountAlias());
            }
        }
    }
}
