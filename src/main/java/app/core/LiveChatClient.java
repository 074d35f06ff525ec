package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dorrifen.banking.android.chat.base.ChatType;
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenResponse;
import com.dorrifen.banking.android.chat.livechat.domain.LiveChatLaunchAttributes;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * The program's own live chat: the messaging layer with its conversation screen
 * (ConversationActivity2). Registered at start as the ChatClientProvider; once configured it is
 * the view ChatUtil drives, and (as the ChatAdapter) it reports the conversation's agent.
 */
public final class LiveChatClient implements ChatClientProvider, ChatClient, ChatView, ChatAdapter {

    private LiveChatInitAttributes settings;

    @Override
    public ChatClient getClient(ChatType type) {
        return type == ChatType.LIVE_PERSON ? this : null;
    }

    @Override
    public void configure(ChatSettings settings) {
        this.settings = (LiveChatInitAttributes) settings;
        ChatUtil.INSTANCE.setChatSettings(settings);
        ChatUtil.INSTANCE.setChatView(this);
    }

    /** The broadcasts of the messaging layer that the bank's chat glue listens to. */
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION");
        filter.addAction("LP_ON_CONVERSATION_STARTED_INTENT_ACTION");
        filter.addAction("LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION");
        filter.addAction("LP_ON_CONVERSATION_FRAGMENT_CLOSED_INTENT_ACTION");
        filter.addAction("LP_ON_CSAT_LAUNCHED_INTENT_ACTION");
        filter.addAction("LP_ON_CSAT_DISMISSED_INTENT_ACTION");
        filter.addAction("LP_ON_TOKEN_EXPIRED_INTENT_ACTION");
        filter.addAction("LP_ON_STRUCTURED_CONTENT_LINK_CLICKED");
        filter.addAction("ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION");
        return filter;
    }

    @Override
    public void initView(Context context) {
        SdkInstance.getInstance().initialize(context.getApplicationContext());
        TelemetryManager.configureResource(settings.brandId);
        MonitoringSdk.init(new MonitoringInitParams(context.getApplicationContext(), settings.brandId, settings.appInstallId));
    }

    /** The agent's messages in the brand's open dialog that the consumer has not read yet. */
    @Override
    public void setIndicator(ResultCallback<Integer, Exception> callback) {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        Dialog2 dialog = consumerState == null ? null : consumerState.dialogStore.findOpenDialog(settings.brandId);
        int unread = 0;
        if (dialog != null) {
            for (MessageEntry entry : consumerState.messages.loadMessages(AmsMessages.MessagesSortedBy.DialogId, dialog.dialogId, 0, -1, -1)) {
                if (MessagingChatMessage.MessageType.isAgent(entry.record.type) && entry.record.state != MessagingChatMessage.MessageState.READ) {
                    unread++;
                }
            }
        }
        callback.onSuccess(unread);
    }

    /** Whether the brand's conversation is open. */
    @Override
    public void confirmDismiss(ResultCallback<Boolean, Exception> callback) {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        ConversationRecord conversation = consumerState == null ? null : consumerState.conversationStore.getConversation(settings.brandId);
        callback.onSuccess(conversation != null && conversation.state == ConversationState.OPEN);
    }

    /** Disconnects the brand's conversation. */
    @Override
    public void closeChat() {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        if (consumerState != null) {
            consumerState.disconnect(settings.brandId);
        }
    }

    /** Closes the conversation screen (its "conversation action" 17771). */
    @Override
    public void hideChat(Activity activity) {
        Intent intent = new Intent(activity, ConversationActivity2.class);
        intent.putExtra("conversation action", 17771);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** Connects the brand again with the refreshed token. */
    @Override
    public void setJwtToken(String jwtToken) {
        SdkInstance.getInstance().consumerState.initConnection(settings.brandId, authParams(jwtToken));
    }

    /** Opens the conversation screen for the brand, authenticated with the issued token. */
    @Override
    public void startLiveChat(Activity activity, LiveChatLaunchAttributes attributes, LiveChatTokenResponse tokenResponse) {
        SdkInstance.getInstance().initialize(activity.getApplicationContext());
        Intent intent = new Intent(activity, ConversationActivity2.class);
        intent.putExtra("brand_id", settings.brandId);
        intent.putExtra("auth_key", authParams(tokenResponse.getJwtToken()));
        intent.putExtra("view_params", new ChatState2());
        // The token service answers on its own thread.
        activity.runOnUiThread(() -> activity.startActivity(intent));
    }

    /** The assigned agent of the brand's open dialog, as the users store knows it (null for none). */
    @Override
    public void getAgentDetails(ResponseCallback<ChatAgentInfo, Throwable> callback) {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        Dialog2 dialog = consumerState == null ? null : consumerState.dialogStore.findOpenDialog(settings.brandId);
        if (dialog == null || TextUtils.isEmpty(dialog.assignedAgentId)) {
            callback.onSuccess(null);
            return;
        }
        TaskExecutor.execute(() -> {
            UserProfile agent = consumerState.repository.fetchAgent(dialog.assignedAgentId);
            if (agent == null) {
                callback.onSuccess(null);
                return;
            }
            ChatAgentInfo info = new ChatAgentInfo();
            info.mAgentId = agent.userId;
            info.mFirstName = agent.firstName;
            info.mLastName = agent.lastName;
            info.mNickName = agent.nickname;
            info.mAvatarURL = agent.avatarUrl;
            info.mEmployeeId = agent.employeeId;
            callback.onSuccess(info);
        });
    }

    private static AuthParams authParams(String jwtToken) {
        return new AuthParams(LPAuthenticationType.AUTH, jwtToken, null, null, null);
    }
}
