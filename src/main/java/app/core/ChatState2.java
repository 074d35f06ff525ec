package app.core;

/**
 * The view params a conversation screen is opened with.
 */
public final class ChatState2 {

    /** The campaign the conversation came from, if any. */
    public CampaignInfo attachment;
}
