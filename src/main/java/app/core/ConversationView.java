package app.core;

/**
 * The conversation screen's host: its toolbars follow what the conversation shows (feedback,
 * secured form, caption or link preview, co-browse, full-screen child screens, the agent and the
 * typing state). NoOp stands in when the host is not a ConversationView.
 */
public interface ConversationView {
    void setFeedbackMode(boolean enabled, ToolBarPresenter conversationPresenter);

    void setConversationState(ToolBarPresenter conversationPresenter);

    void showAgentToolBar(boolean show, String agentName);

    void showCaptionPreview(boolean show, String previewTitle);

    void showCobrowseToolBar(boolean show);

    void setFullImageMode(boolean enabled);

    void setToolBarHidden(boolean hidden);

    void setTypingMessage(String brandId, String agentId);

    void setTyping(boolean enabled);

    void setPendingUrl(String url);

    /** A host with no toolbars: every call does nothing. */
    final class NoOp implements ConversationView {
        @Override
        public void setFeedbackMode(boolean enabled, ToolBarPresenter conversationPresenter) {
        }

        @Override
        public void setConversationState(ToolBarPresenter conversationPresenter) {
        }

        @Override
        public void showAgentToolBar(boolean show, String agentName) {
        }

        @Override
        public void showCaptionPreview(boolean show, String previewTitle) {
        }

        @Override
        public void showCobrowseToolBar(boolean show) {
        }

        @Override
        public void setFullImageMode(boolean enabled) {
        }

        @Override
        public void setToolBarHidden(boolean hidden) {
        }

        @Override
        public void setTypingMessage(String brandId, String agentId) {
        }

        @Override
        public void setTyping(boolean enabled) {
        }

        @Override
        public void setPendingUrl(String url) {
        }
    }
}
