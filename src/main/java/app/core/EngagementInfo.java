/*
 * Describes one engagement by its campaign id, engagement id, revision, context id, conversation
 * id, status and connector id. The conversation id and connector id are public and non-final, so
 * they can change after construction. The status and revision are private and are visible only
 * through toString.
 */
package app.core;

public final class EngagementInfo {
    public final String campaignId;
    public final String contextId;
    public String conversationId;
    public final String engagementId;
    private String status;
    private final String engagementRevision;
    public String connectorId;
    public EngagementInfo(final String campaignId, final String engagementId, final String engagementRevision, final String contextId, final String conversationId, final String status, final String connectorId) {
        this.campaignId = campaignId;
        this.engagementId = engagementId;
        this.engagementRevision = engagementRevision;
        this.contextId = contextId;
        this.conversationId = conversationId;
        this.status = status;
        this.connectorId = connectorId;
    }
    @Override
    public final String toString() {
        String campaignId = this.campaignId;
        String engagementId = this.engagementId;
        String engagementRevision = this.engagementRevision;
        String contextId = this.contextId;
        String conversationId = this.conversationId;
        return "{campaignId=" + campaignId + ", engagementId=" + engagementId + ", engagementRevision=" + engagementRevision +
                ", contextId=" + contextId + ", conversationId=" + conversationId + ", status=" + this.status + ", connectorId=" +
                this.connectorId + '}';
    }
    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(byte b) {
            this();
        }
    }
    public static final PrivateCtorMarker Companion = new PrivateCtorMarker((byte) 0);
}
