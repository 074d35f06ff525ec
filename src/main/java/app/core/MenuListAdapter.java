package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Adapts a menu's visible or overflow items and hides one excluded item by shifting positions past
 * it.
 */
public final class MenuListAdapter extends BaseAdapter {
    public SdkEvent menu;
    boolean forceShowIcon;
    private final LayoutInflater inflater;
    private int excludedIndex = -1;
    private final int itemLayoutRes;
    private final boolean useVisibleItems;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public MenuListAdapter(SdkEvent menu, LayoutInflater layoutInflater, boolean useVisibleItems,
                           int itemLayoutRes) {
        this.useVisibleItems = useVisibleItems;
        this.inflater = layoutInflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        this.updateExcludedIndex();
    }

    public final int getCount() {
        AbstractCollection<PageRecord> items;
        if (this.useVisibleItems) {
            SdkEvent menu = this.menu;
            menu.refreshVisibleItems();
            items = menu.visibleItems;
        } else {
            items = this.menu.getOverflowItems();
        }
        // One row is dropped for the excluded item. For example, 5 items with excluded index 2
        // give a count of 4.
        return this.excludedIndex < 0 ? items.size() : items.size() - 1;
    }

    public final PageRecord getItemAt(int position) {
        AbstractList<PageRecord> items;
        if (useVisibleItems) {
            SdkEvent menu = this.menu;
            menu.refreshVisibleItems();
            items = menu.visibleItems;
        } else {
            items = this.menu.getOverflowItems();
        }

        // Positions at or after the excluded index skip one item. With excluded index 2, position
        // 2 maps to item 3.
        if (this.excludedIndex >= 0 && position >= excludedIndex) {
            ++position;
        }

        return items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(this.itemLayoutRes, parent, false);
        } else {
            view = convertView;
        }

        PageRecord item = this.getItemAt(position);
        int currentGroupId = item.getGroupId();
        // The first row is compared with itself, so it never gets a divider.
        int previousGroupId = position - 1 >= 0 ? this.getItemAt(position - 1).getGroupId() : currentGroupId;
        ListMenuItemView menuItemView = (ListMenuItemView) view;
        menuItemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && currentGroupId != previousGroupId);

        EventSource.Listener listener = (EventSource.Listener) view;
        if (forceShowIcon) {
            menuItemView.setForceShowIcon(true);
        }
        listener.onUpdate(this.getItemAt(position));
        return view;
    }

    /**
     * The excluded item is looked up by identity among visible items, even when the adapter lists
     * overflow items. If it is not found, the index is -1.
     */
    private void updateExcludedIndex() {
        PageRecord item = this.menu.excludedItem;
        if (item != null) {
            SdkEvent menu = this.menu;
            menu.refreshVisibleItems();
            ArrayList<PageRecord> items = menu.visibleItems;
            int i = 0;
            for (int size = items.size(); i < size; ++i) {
                if (items.get(i) == item) {
                    this.excludedIndex = i;
                    return;
                }
            }
        }

        this.excludedIndex = -1;
    }

    public final void notifyDataSetChanged() {
        // Recomputing first keeps the count and position mapping in step with the changed items
        // before views rebind.
        this.updateExcludedIndex();
        super.notifyDataSetChanged();
    }
}
