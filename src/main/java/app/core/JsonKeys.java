/*
 * Key names for JSON fields, such as the "language" and "windowId" keys that AccdnResponseHandler
 * reads. The fields are public static and not final, so any code can reassign a key at run time.
 */
package app.core;

public final class JsonKeys {
    public static String contextIdKey = "contextId";
    public static String campaignIdKey = "campaignId";
    public static String conversationIdKey = "conversationId";
    public static String connectorIdKey = "connectorId";
    public static String engagementDetailsKey = "engagementDetails";
    public static String engagementIdKey = "engagementId";
    public static String sessionIdKey = "sessionId";
    public static String engagementRevisionKey = "engagementRevision";
    public static String pageIdKey = "pageId";
    public static String languageKey = "language";
    public static String visitorIdKey = "visitorId";
    public static String statusKey = "status";
    public static String windowIdKey = "windowId";
}
