/*
 * Carries monitoring identity fields plus a public, mutable list of engagement details, built from
 * an EngagementGroup.
 */
package app.core;

import java.util.List;

public final class MonitoringEventData extends MonitoringIdentity {
    public List<EngagementInfo> engagementDetails;

    private MonitoringEventData(String pageId, String sessionId, String visitorId, List<EngagementInfo> engagementDetails) {
        super(pageId, sessionId, visitorId);
        this.engagementDetails = engagementDetails;
    }

    /**
     * Maps the group's fields by position: groupType becomes pageId, groupId becomes sessionId,
     * groupName becomes visitorId, and engagements becomes the details list.
     */
    public MonitoringEventData(EngagementGroup group) {
        this(group.groupType, group.groupId, group.groupName, group.engagements);
    }


    @Override
    public final String toString() {
        // Reads pageId through getPageId because that field is private in MonitoringIdentity.
        return "pageId=" + getPageId() + ", sessionId=" + sessionId + ", visitorId=" + visitorId + ", engagementDetails=" + engagementDetails;
    }

}
