package app.core;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

import org.banksa.bank.R;

import java.util.ArrayList;

/**
 * The message actions as a pop-up menu: a long press on a text bubble offers to copy its text,
 * which the item action puts on the clipboard.
 */
public class MenuContextualItemAdapter extends ContextualItemAdapter {

    public MenuContextualItemAdapter(ArrayList<Integer> selectedPositions, boolean fileMode) {
        super(selectedPositions, fileMode);
    }

    @Override
    public View.OnClickListener createClickListener(int position, BaseViewHolder baseViewHolder, ChatItemUpdate chatItemUpdate) {
        return view -> {
        };
    }

    @Override
    public View.OnLongClickListener createLongClickListener(int position, BaseViewHolder baseViewHolder, ChatItemUpdate chatItemUpdate) {
        return view -> {
            if (!(baseViewHolder instanceof BaseBubbleViewHolder) || this.itemAction == null) {
                return false;
            }
            String text = ((BaseBubbleViewHolder) baseViewHolder).getMessageSummary();
            PopupMenu menu = new PopupMenu(view.getContext(), view);
            menu.getMenu().add(R.string.lp_copy);
            menu.setOnMenuItemClickListener(item -> {
                this.itemAction.e(text);
                return true;
            });
            menu.show();
            return true;
        };
    }

    @Override
    public void releaseViewHolder(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void bindViewHolder(int position, BaseViewHolder baseViewHolder, ChatItemUpdate chatItemUpdate) {
    }

    @Override
    public void clearSelection() {
        this.selectedPositions.clear();
    }

    @Override
    public ArrayList<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    @Override
    public boolean isSelectionActive() {
        return !this.selectedPositions.isEmpty();
    }
}
