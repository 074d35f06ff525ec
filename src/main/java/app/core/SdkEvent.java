package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu as MenuListAdapter lists it: its items, the visible ones (refreshed on demand), the
 * overflow (visible items that are not actions), one item that may be left out, and whether
 * changes of group draw a divider.
 */
public class SdkEvent {
    public final List<PageRecord> items = new ArrayList<>();
    public final ArrayList<PageRecord> visibleItems = new ArrayList<>();
    /** The item the adapter leaves out, or null. */
    public PageRecord excludedItem;
    public boolean groupDividerEnabled;

    public void refreshVisibleItems() {
        visibleItems.clear();
        for (PageRecord item : items) {
            if (item.visible) {
                visibleItems.add(item);
            }
        }
    }

    public ArrayList<PageRecord> getOverflowItems() {
        refreshVisibleItems();
        ArrayList<PageRecord> overflow = new ArrayList<>();
        for (PageRecord item : visibleItems) {
            if (!item.action) {
                overflow.add(item);
            }
        }
        return overflow;
    }

    public boolean isGroupDividerEnabled() {
        return groupDividerEnabled;
    }
}
