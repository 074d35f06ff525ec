/*
 * Shows recent transactions, one row per QBActivitiesItem, with a description, a formatted amount,
 * a date or a pending label, and a credit or debit label. The public items list starts empty, and
 * callers fill or replace it. Binding skips null entries, leaving that row's views as they were.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.sbg.quickbalance.model.QBActivitiesItem;

import java.util.ArrayList;
import java.util.List;

import org.banksa.bank.R;

public final class RecentActivitiesAdapter extends RecyclerView.Adapter {
    public List<QBActivitiesItem> items;

    static final class ActivityViewHolder extends RecyclerView.ViewHolder {
        private TextView amountText;
        private TextView dateText;
        private TextView descText;
        private TextView typeText;

        ActivityViewHolder(View view) {
            super(view);
            this.descText = (TextView) view.findViewById(R.id.transaction_desc_textview);
            this.amountText = (TextView) view.findViewById(R.id.transaction_amount_textview);
            this.dateText = (TextView) view.findViewById(R.id.transaction_datetime_textview);
            this.typeText = (TextView) view.findViewById(R.id.transaction_type_textview);
        }
    }

    public RecentActivitiesAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        List<QBActivitiesItem> list = this.items;
        // Treats a null list like an empty one and returns 0, so RecyclerView binds nothing.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ActivityViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qb_recent_activities_list_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ActivityViewHolder activityViewHolder = (ActivityViewHolder) viewHolder;
        QBActivitiesItem item = this.items.get(i);
        if (item != null) {
            activityViewHolder.descText.setText(item.getDesc());
            activityViewHolder.amountText.setText(BalanceFormatter.formatAmount(item.getAmt(), false));
            // Pending items show the pending string, and their date is not formatted at all.
            if (item.isPending()) {
                activityViewHolder.dateText.setText(R.string.pending);
            } else {
                activityViewHolder.dateText.setText(BalanceFormatter.formatDate(item.getDate()));
            }
            TextView textView = activityViewHolder.typeText;
            boolean isDebit = item.getIsDebit();
            // Starts at credit and switches to debit only when getIsDebit is true.
            int typeResId = R.string.credit;
            if (isDebit) {
                typeResId = R.string.debit;
            }
            textView.setText(typeResId);
        }
    }
}
