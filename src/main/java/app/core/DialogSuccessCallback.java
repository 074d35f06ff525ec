package app.core;

import android.os.Bundle;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.ConversationState;

import java.util.List;
import java.util.Map;

/**
 * The conversation was closed: the messages of the dialogs closed now are asked for (the
 * conversation counts as done when there are none), the agent who was assigned is kept, and with
 * notify (the close seen live) the conversation screen hears that it closed
 * (BROADCAST_UPDATE_CONVERSATION_CLOSED) and whether its survey is still to show
 * (BROADCAST_UPDATE_CSAT_CONVERSATION, with the conversation's survey status), and the host that
 * it was resolved (CallbackDispatcher.onConversationResolved).
 */
public final class DialogSuccessCallback implements AsyncTask2.ResultCallback<ConversationRecord> {
    private final ConversationChangeNotificationHandler handler;
    private final List<Dialog2> closedDialogs;
    private final Map<String, Dialog2> notifiedDialogs;
    private final String agentId;
    private final ConversationData data;
    private final boolean notify;

    public DialogSuccessCallback(ConversationChangeNotificationHandler handler, List<Dialog2> closedDialogs, Map<String, Dialog2> notifiedDialogs,
            String agentId, ConversationData data, boolean notify) {
        this.handler = handler;
        this.closedDialogs = closedDialogs;
        this.notifiedDialogs = notifiedDialogs;
        this.agentId = agentId;
        this.data = data;
        this.notify = notify;
    }

    @Override
    public void onResult(ConversationRecord record) {
        if (record == null) {
            return;
        }
        if (closedDialogs.isEmpty()) {
            handler.onConversationCompleted();
        }
        for (Dialog2 dialog : closedDialogs) {
            handler.queryMessages(notifiedDialogs.getOrDefault(dialog.dialogId, dialog), data.dataSource);
        }
        handler.profileUpdater.updateProfiles(data.brandId, new String[]{agentId}, UserProfile.UserType.AGENT, data.conversationId, false);
        if (notify) {
            Bundle extras = new Bundle();
            extras.putString("CONVERSATION_TARGET_ID", data.brandId);
            extras.putString("CONVERSATION_ID", data.conversationId);
            LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_CONVERSATION_CLOSED", extras);
            extras.putInt("CONVERSATION_STATE", ConversationState.CLOSE.ordinal());
            extras.putInt("CONVERSATION_SHOWED_CSAT", record.csatStatus.getValue());
            extras.putString("CONVERSATION_ASSIGNED_AGENT", agentId);
            LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_CSAT_CONVERSATION", extras);
            handler.connection.callbackDispatcher.onConversationResolved(data.conversationId);
        }
    }
}
