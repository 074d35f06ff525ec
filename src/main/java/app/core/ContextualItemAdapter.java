package app.core;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Base for adapters that track selected item positions. Subclasses supply the click listeners,
 * binding and selection logic.
 */
public abstract class ContextualItemAdapter {
    protected ActionsListener actionsListener;
    protected ContextualItemAction itemAction;
    protected SelectionListener selectionListener;
    protected boolean selectable;
    protected ArrayList<Integer> selectedPositions;

    public abstract View.OnClickListener createClickListener(int position, BaseViewHolder baseViewHolder, ChatItemUpdate chatItemUpdate);

    public abstract View.OnLongClickListener createLongClickListener(int position, BaseViewHolder baseViewHolder, ChatItemUpdate chatItemUpdate);

    public abstract void releaseViewHolder(RecyclerView.ViewHolder viewHolder);

    public abstract void bindViewHolder(int position, BaseViewHolder baseViewHolder, ChatItemUpdate chatItemUpdate);

    public abstract void clearSelection();

    public abstract ArrayList<Integer> getSelectedPositions();

    public abstract boolean isSelectionActive();

    /**
     * A null list becomes an empty one, so selectedPositions is never null after construction. A
     * list that is passed in is kept, not copied, so the caller and the adapter share it.
     */
    ContextualItemAdapter(ArrayList<Integer> selectedPositions, boolean selectable) {
        this.selectable = selectable;
        if (selectedPositions != null) {
            this.selectedPositions = selectedPositions;
        } else {
            this.selectedPositions = new ArrayList<>();
        }
    }

    public final void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public final void setActionsListener(ActionsListener actionsListener) {
        this.actionsListener = actionsListener;
    }

    public final void setActionListener(ContextualItemAction contextualItemAction) {
        this.itemAction = contextualItemAction;
    }

    /** The mode to restore with the selection: whether the selection is of files. */
    public final boolean isFileMode() {
        return this.selectable;
    }

    public final ContextualItemAction getItemAction() {
        return this.itemAction;
    }

    /**
     * Single selection by default; subclasses return true to allow several items.
     */
    public boolean isMultiSelectEnabled() {
        return false;
    }

    /**
     * True only for a non-null item with non-empty text and a non-empty content type that does not
     * contain "VOICE". The check is case-sensitive, so "voice" still counts as text.
     */
    protected static boolean isTextMessage(ChatItemUpdate chatItemUpdate) {
        return chatItemUpdate != null && !TextUtils.isEmpty(chatItemUpdate.text) && !TextUtils.isEmpty(chatItemUpdate.contentType) && !chatItemUpdate.contentType.contains("VOICE");
    }
}
