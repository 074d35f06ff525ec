/*
 * Metadata item that also carries a Conversation; one constructor takes the id, label and
 * conversation from a ConversationSource, and the other stores only a conversation and a brand id.
 */
package app.core;

public final class CobrowseRequest extends MetadataItem {
    Conversation conversation;

    public CobrowseRequest(ConversationSource source, String brandId, SessionOptions conversation) {
        super(brandId, source.sourceId, source.label, conversation);
        this.conversation = source.conversation;
    }

    public CobrowseRequest(Conversation conversation, String brandId) {
        super(null, null, brandId, null);
        this.conversation = conversation;
    }
}
