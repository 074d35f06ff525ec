package app.core;

/**
 * One item of a menu that MenuListAdapter lists: its group, whether it is shown, and whether it is
 * shown as an action (kept out of the overflow).
 */
public class PageRecord {
    private final int groupId;
    final boolean visible;
    final boolean action;

    public PageRecord(int groupId, boolean visible, boolean action) {
        this.groupId = groupId;
        this.visible = visible;
        this.action = action;
    }

    public int getGroupId() {
        return groupId;
    }
}
