/*
 * Backs a RecyclerView shown by a BottomSheetMenuDialog. setItems swaps in a new list and redraws
 * every row. onCreateViewHolder inflates one menu row whose root view is used as a TextView, and
 * onBindViewHolder fills it from the item at that position. The dialog given to the constructor is
 * the one each tap dismisses.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import org.banksa.bank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a bottom sheet menu. A row shows its item's title resource, or its text when no title
 * resource is set. Tapping a row runs the item's bind with the row view, then closes the sheet.
 */
public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ItemViewHolder> {

    private final BottomSheetMenuDialog dialog;
    /**
     * Starts empty, so getItemCount is 0 before setItems; setItems keeps the caller's list itself.
     */
    private List<BaseAdapterItem> items = new ArrayList<>();

    public BottomSheetAdapter(BottomSheetMenuDialog dialog) {
        this.dialog = dialog;
    }

    public void setItems(List<BaseAdapterItem> items) {
        this.items = items;
        // Redraws all rows, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_menu, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final BaseAdapterItem item = items.get(position);
        TextView textView = (TextView) holder.itemView;
        // -1 marks an item without a title resource; for example, an item with titleRes -1 shows
        // its text field instead.
        if (item.titleRes != -1) {
            textView.setText(item.titleRes);
        } else {
            textView.setText(item.text);
        }
        // Each bind sets a fresh listener, replacing the one left by the row's previous item when
        // a recycled view is reused.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.bind(view);
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds nothing of its own; the row is reached through itemView.
     */
    static final class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
