/*
 * Binds a list of QBAccount records to RecyclerView rows, showing each account's HTML-rendered
 * alias, an optional BSB, an optional account number, the available balance and a one-based
 * selection number. The constructor stores the caller's list, and every count and bind reads that
 * list. Row taps go to the public listener field, which callers assign after construction; while
 * it is null, taps do nothing.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.util.ArrayList;
import java.util.List;

import org.banksa.bank.R;

public final class AccountListAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list, so it is only the initial value. Callers that
     * change the stored list must notify the adapter before rows redraw.
     */
    public List<QBAccount> accounts = new ArrayList<>();
    /**
     * Receives the adapter position of a tapped row.
     */
    public QuickBalanceListener listener;

    static final class AccountItemViewHolder extends RecyclerView.ViewHolder {
        String accountIndex;
        TextView accountNumberText;
        TextView balanceHeaderText;
        TextView balanceText;
        TextView bsbText;
        TextView nameText;
        TextView selectionText;

        /**
         * Looks up the six text views once per inflated row, so rebinding a recycled row does not
         * search the view tree again.
         */
        AccountItemViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.nr_qb_setup_3_account_name);
            this.balanceText = (TextView) view.findViewById(R.id.nr_qb_setup_3_account_balance);
            this.bsbText = (TextView) view.findViewById(R.id.qb_account_bsb_num_TV);
            this.selectionText = (TextView) view.findViewById(R.id.nr_qb_setup_3_account_selection);
            this.accountNumberText = (TextView) view.findViewById(R.id.nr_qb_setup_3_account_num);
            this.balanceHeaderText = (TextView) view.findViewById(R.id.nr_qb_setup_3_account_balance_header_TV);
        }
    }

    public AccountListAdapter(List<QBAccount> list) {
        this.accounts = list;
    }

    @Override
    public final int getItemCount() {
        return this.accounts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. Passing
        // the parent still lets the layout params resolve against it.
        return new AccountItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quick_balance_account_list_item_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final AccountItemViewHolder accountItemViewHolder = (AccountItemViewHolder) viewHolder;
        QBAccount account = this.accounts.get(i);
        Context context = accountItemViewHolder.itemView.getContext();
        // The alias is parsed as HTML, so any markup or entities in it are rendered rather than
        // shown as literal text.
        accountItemViewHolder.nameText.setText(Html.fromHtml(account.getAccountAlias()));
        String bsb = account.getBsb();
        // BSB and account number each show only when they are non-null and non-empty. Otherwise
        // the view is hidden, so a recycled row does not keep the previous account's value.
        if (bsb != null && !bsb.isEmpty()) {
            ViewHelper.show(accountItemViewHolder.bsbText);
            accountItemViewHolder.bsbText.setText(context.getString(R.string.qb_bsb_number_template, bsb));
        } else {
            ViewHelper.hide(accountItemViewHolder.bsbText);
        }
        String accountNumber = account.getAccountNumber();
        if (accountNumber != null && !accountNumber.isEmpty()) {
            ViewHelper.show(accountItemViewHolder.accountNumberText);
            accountItemViewHolder.accountNumberText.setText(context.getString(R.string.qb_acc_number_template, accountNumber));
        } else {
            ViewHelper.hide(accountItemViewHolder.accountNumberText);
        }
        // The header template gets an empty string as its argument.
        accountItemViewHolder.balanceHeaderText.setText(context.getString(R.string.quick_balance_available, ""));
        boolean isAvailable = account.isAvailable();
        String availableBalance = BalanceFormatter.getAvailableBalance(account);
        // The unavailable text replaces the balance only when the formatted balance is blank and
        // the account is also marked unavailable. An unavailable account that has a balance, or an
        // available one with a blank balance, still goes through formatAmount.
        if (StringUtils.isBlank(availableBalance) && !isAvailable) {
            accountItemViewHolder.balanceText.setText(R.string.qb_temporary_unavailable);
            ViewHelper.hide(accountItemViewHolder.balanceHeaderText);
        } else {
            accountItemViewHolder.balanceText.setText(BalanceFormatter.formatAmount(availableBalance, false));
            ViewHelper.show(accountItemViewHolder.balanceHeaderText);
        }
        accountItemViewHolder.accountIndex = account.getAccountIndex();
        int tag = account.getTag();
        // A tag of -1 means no selection and clears the text, so a recycled row loses any old
        // number. Any other tag is shown one-based; for example, tag 0 shows "1".
        if (tag != -1) {
            accountItemViewHolder.selectionText.setText(Integer.toString(tag + 1));
        } else {
            accountItemViewHolder.selectionText.setText("");
        }
        // The handler reads the holder's position at click time, not the bind-time i, so it stays
        // correct after items move. It can be RecyclerView.NO_POSITION while the row is being
        // removed.
        ActivityTracker.setClickListener(accountItemViewHolder.itemView, new ClickHandler() {
            @Override
            public final void onViewClicked(View view) {
                if (AccountListAdapter.this.listener != null) {
                    AccountListAdapter.this.listener.onItemClick(accountItemViewHolder.getAdapterPosition());
                }
            }
        });
    }
}
