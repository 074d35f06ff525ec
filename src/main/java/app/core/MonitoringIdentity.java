/*
 * Base holder for page, session and visitor identifiers, with a readable toString.
 */
package app.core;

public class MonitoringIdentity {
    private String pageId;
    public final String sessionId;
    public final String visitorId;

    /**
     * Only pageId is null-checked. sessionId and visitorId may be null, and toString then prints
     * them as "null".
     */
    public MonitoringIdentity(String pageId, String sessionId, String visitorId) {
        Preconditions.checkNotNullParameter(pageId, "");
        this.pageId = pageId;
        this.sessionId = sessionId;
        this.visitorId = visitorId;
    }

    public final String getPageId() {
        return pageId;
    }


    public String toString() {
        return "pageId=" + pageId + ", sessionId=" + sessionId + ", visitorId=" + visitorId;
    }

}
