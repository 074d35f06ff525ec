package app.core;

import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

/**
 * The engagement of the monitoring service for the conversation to come: its campaign and the
 * visitor go on the view params, so the next conversation starts in that campaign.
 */
public final class EngagementLoadCallback implements MonitoringCallback {
    private static final String TAG = "EngagementLoadCallback";
    private final ConsumerState messaging;

    public EngagementLoadCallback(ConsumerState messaging) {
        this.messaging = messaging;
    }

    @Override
    public void onSuccess(MonitoringEventData data) {
        ChatState2 viewParams = messaging.viewParams;
        if (viewParams == null || data.engagementDetails == null || data.engagementDetails.isEmpty()) {
            return;
        }
        EngagementInfo engagement = data.engagementDetails.get(0);
        CampaignInfo campaign = new CampaignInfo();
        campaign.campaignId = engagement.campaignId == null ? null : Long.valueOf(engagement.campaignId);
        campaign.visitorId = data.visitorId;
        viewParams.attachment = campaign;
    }

    @Override
    public void onFailure(MonitoringErrorType errorType, Exception e) {
        Logger4.warn(TAG, "No engagement: " + errorType, e);
    }

    @Override
    public void onError(MonitoringErrorType errorType, Exception e) {
        onFailure(errorType, e);
    }
}
