/*
 * Groups a mutable list of EngagementInfo entries under an id, a name and a type. The
 * constructor's third argument, groupName2, is stored as groupType, so callers pass the type in
 * that position. The list is stored as given.
 */
package app.core;

import java.util.List;

public final class EngagementGroup {
    public final String groupId;
    public final String groupName;
    public final String groupType;
    public List<EngagementInfo> engagements;
     public EngagementGroup(final String groupId, final String groupName, final String groupName2, final List<EngagementInfo> engagements) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupName2;
        this.engagements = engagements;
    }

    public static final PrivateCtorMarker Companion = new PrivateCtorMarker((byte) 0);

    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(byte b) {
            this();
        }
    }
}
