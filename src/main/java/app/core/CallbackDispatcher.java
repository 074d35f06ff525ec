package app.core;

import android.os.Bundle;

import com.evdedex.api.sdk.PermissionType;

/**
 * Tells the host app what happened on the conversation screen: each callback is a local
 * broadcast LP_ON_*_INTENT_ACTION, which ChatUtil.actionListener (LiveChatClient's filter)
 * receives.
 */
public final class CallbackDispatcher {

    public void onConversationFragmentClosed() {
        LocalBroadcast.sendBroadcast("LP_ON_CONVERSATION_FRAGMENT_CLOSED_INTENT_ACTION", null);
    }

    /** The brand's token expired (the identity provider's 1012): the host asks for a new one. */
    public void onTokenExpired(String brandId) {
        Bundle extras = new Bundle();
        extras.putString("BROADCAST_KEY_BRAND_ID", brandId);
        LocalBroadcast.sendBroadcast("LP_ON_TOKEN_EXPIRED_INTENT_ACTION", extras);
    }

    public void onCsatLaunched() {
        LocalBroadcast.sendBroadcast("LP_ON_CSAT_LAUNCHED_INTENT_ACTION", null);
    }

    public void onCsatDismissed() {
        LocalBroadcast.sendBroadcast("LP_ON_CSAT_DISMISSED_INTENT_ACTION", null);
    }

    public void onCsatSkipped() {
        LocalBroadcast.sendBroadcast("LP_ON_CSAT_SKIPPED_INTENT_ACTION", null);
    }

    public void onCsatSubmitted(String url, int returnCode) {
        Bundle extras = new Bundle();
        extras.putString("LP_CSAT_URL", url);
        extras.putInt("LP_CSAT_RETURN_CODE", returnCode);
        LocalBroadcast.sendBroadcast("LP_ON_CSAT_SUBMITTED_INTENT_ACTION", extras);
    }

    public void onUserDeniedPermission(PermissionType permissionType) {
        new PermissionResultEvent(permissionType, false).run();
    }

    // Conversation changes: a conversation started (LP_ON_CONVERSATION_STARTED_INTENT_ACTION, extra conversationId).
    public void onConversationStarted(ConversationUpdatedEvent event) {
        Bundle extras = new Bundle();
        extras.putString("conversationId", event.conversationId);
        LocalBroadcast.sendBroadcast("LP_ON_CONVERSATION_STARTED_INTENT_ACTION", extras);
    }

    // Conversation menu: the off hours (OffHoursTask); the names are chosen here, as the
    // code gives none.
    public void onOffHoursChanged(boolean offHours) {
        Bundle extras = new Bundle();
        extras.putBoolean("LP_IS_OFF_HOURS_ON", offHours);
        LocalBroadcast.sendBroadcast("LP_ON_OFF_HOURS_CHANGED_INTENT_ACTION", extras);
    }

    // Status from the screen: a conversation resolved (LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION, extra conversationId).
    public void onConversationResolved(String conversationId) {
        Bundle extras = new Bundle();
        extras.putString("conversationId", conversationId);
        LocalBroadcast.sendBroadcast("LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION", extras);
    }
}
