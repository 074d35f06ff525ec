package app.core;

import com.evdedex.infra.Infra;

/**
 * Once the brand is connected without an active conversation, asks the monitoring service for
 * the engagement of the conversation to come (when the view params ask for one).
 */
public final class EngagementTask implements Runnable {
    private final ConversationRepository conversations;
    private final String brandId;

    public EngagementTask(ConversationRepository conversations, String brandId) {
        this.conversations = conversations;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        ConsumerState messaging = SdkInstance.getInstance().consumerState;
        ChatState2 viewParams = messaging.viewParams;
        if (conversations.getActiveConversation(brandId) != null || viewParams == null || viewParams.engagementParams == null) {
            return;
        }
        MonitoringParamsCache config = MonitoringSdk.getState().paramsCache;
        MonitoringSdk.getEngagement(Infra.instance.getApplicationContext(), config == null ? null : config.identities,
                new MonitoringParams(null, config == null ? null : config.entryPoints, null), null, new EngagementLoadCallback(messaging), false);
    }
}
