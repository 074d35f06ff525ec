package app.core;

/**
 * The campaign a conversation came from, and the visitor it was shown to.
 */
public final class CampaignInfo {
    public Long campaignId;
    public String visitorId;
}
