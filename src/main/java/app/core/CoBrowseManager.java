/*
 * Co-browse helpers for a conversation: reading stored session metadata for a dialog, adding a
 * controller system message that names the agent, broadcasting co-browse events locally, and
 * posting an action to the server. Metadata is stored in preferences as JSON. The message
 * insertion runs as two chained background tasks against the shared message store. The singleton
 * instance is needed only for sendAction; the other methods are static.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoBrowseManager {

    public static String acceptedState = "accepted";
    public static String TARGET_TYPE = "VIDEO_CALL";
    public static String invitedState = "invited";
    /**
     * Followed by a dialog id, this forms the preference key that findMetadata reads.
     */
    public static String PREF_KEY_PREFIX = "cobrowse_metadata";
    public static String consumerLeftState = "consumer_left";
    public static String joinedState = "joined";
    public static String INVITATION = "INVITED";
    public static String acceptedStateUpper = "ACCEPTED";
    public static String closedState = "CLOSED";
    public static final CoBrowseManager INSTANCE = new CoBrowseManager();
    public Preferences2 requestHelper = Preferences2.getInstance();

    private CoBrowseManager() {
    }

    public static CoBrowseMetadata findMetadata(String brandId, String dialogId) {
        try {
            Preferences2.getInstance();
            // The key is the prefix followed by the dialog id, so dialog d1 reads
            // cobrowse_metadatad1; a missing entry returns null.
            String metadataJson = Preferences2.getString(PREF_KEY_PREFIX + dialogId, brandId, (String) null);
            if (metadataJson != null) {
                Logger4.d("CoBrowseManager", "CoBrowse manager metadataJson " + metadataJson, null);
                JSONObject jsonObject = new JSONObject(metadataJson);
                return new CoBrowseMetadata(jsonObject);
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a controller system message naming the agent when the lookup reports that none exists yet.
     */
    static void onAgentProfileLoaded(String messageFormat, DialogDetails dialog, DialogDetails event, String originatorId,
                                      String brandId, AtomicBoolean messageAdded, AgentProfile agent) {
        // Without an agent profile nothing is added and messageAdded is left unchanged; only the
        // log below runs.
        if (agent != null) {
            String text = String.format(messageFormat, agent.displayName);
            ConsumerState consumerState = SdkInstance.getInstance().consumerState;
            String dialogId = dialog.dialogId;
            long timestamp = event.metadataLastUpdateTs;
            AmsMessages amsMessages = consumerState.amsMessages;
            // The first background task checks whether this dialog already has a controller
            // message at the event's metadata timestamp, so repeated events do not add duplicates.
            AsyncTask2 existsTask = new AsyncTask2<>(() -> amsMessages.hasControllerMessage(timestamp, dialogId));
            existsTask.resultCallback = (AsyncTask2.Callback<Boolean>) exists -> {
                if (!exists) {
                    String eventId = TimeUtils.newMessageId();
                    MessagingChatMessage message = new MessagingChatMessage(originatorId, text, timestamp, dialogId,
                            eventId, MessagingChatMessage.MessageType.CONTROLLER_SYSTEM,
                            MessagingChatMessage.MessageState.RECEIVED, -7, ContentType.text_plain.getText(),
                            EncryptionVersion.NONE);
                    Long storedTimestamp = ForegroundRegistry.getInstance().timestamps.get(brandId);
                    // If no foreground timestamp is stored for the brand, the value becomes -1, so
                    // any non-negative event timestamp counts as newer.
                    long lastTimestamp = storedTimestamp != null ? storedTimestamp : -1L;
                    LPConversationsHistoryStateToDisplay historyState =
                            consumerState.viewParams.historyStateToDisplay;
                    // The flag is true only when the event is newer than that timestamp and the
                    // history state is not CLOSE; for example, a stored 1000 with an event at 1500
                    // gives true, while an event at 900 gives false.
                    boolean showMessage = lastTimestamp < timestamp
                            && historyState != LPConversationsHistoryStateToDisplay.CLOSE;
                    AmsMessages messages = consumerState.amsMessages;
                    AsyncTask2 addTask = new AsyncTask2<>(() -> messages.addOrUpdateMessage(message, showMessage));
                    TaskExecutor.execute(new TaskRunnable(addTask));
                }
            };
            TaskExecutor.execute(new TaskRunnable(existsTask));
            // Set as soon as the check is scheduled, before it completes, so it records that an
            // agent message was attempted, not that one was inserted.
            messageAdded.set(true);
            return;
        }
        Logger4.d("CoBrowseManager", "CoBrowseLogic Agent NOT available, showing system message", null);
    }

    /**
     * Sends the metadata's dialog id and state, the main dialog id and its resolved flag as a
     * local broadcast; the oldMessage argument travels under the newMessages key.
     */
    public static void notifyCoBrowse(String brandId, String dialogId, String agentId, CoBrowseMetadata metaData, boolean oldMessage, boolean conversationClosed) {
        Bundle bundle = new Bundle();
        bundle.putString("dialogId", metaData.dialogId);
        bundle.putString("brandId", brandId);
        bundle.putString("agentId", agentId);
        bundle.putString("sessionState", metaData.sessionState);
        bundle.putString("automaticMessageKey", metaData.getAutomaticMessageKey());
        bundle.putBoolean("newMessages", oldMessage);
        bundle.putString("mainDialogId", dialogId);
        bundle.putBoolean("isMainDialogResolved", conversationClosed);
        LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_RECEIVED", bundle);
    }

    /**
     * Posts a JSON body of the form {"action": reason} with the brand's token as a bearer
     * authorization header; nothing is passed back to the caller, and only an empty response or an
     * error is logged.
     */
    public final void sendAction(String brandId, String dialogId, String reason) {
        try {
            String header = SdkInstance.getInstance().consumerState.accountsController.getToken(brandId);
            JSONObject event = new JSONObject();
            event.put("action", reason);
            HttpRequest request = new PostRequest(dialogId, LPTraceType.HTTP_REQUEST);
            request.setBody(new JsonRequestBody(event));
            request.addHeader("authorization", "bearer " + header);
            request.setCallback(new ResponseCallback<String, Throwable>() {

                @Override
                public final void onSuccess(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Logger4.e("CoBrowseManager", ErrorCode.ERR_00000158, "Received empty response from server for cancel cobrowse", null);
                    }

                }

                @Override
                public final void onError(Throwable error) {
                    Exception exception = (Exception) error;
                    if (exception != null) {
                        Logger4.e("CoBrowseManager", ErrorCode.ERR_00000158, "Failed to send cancel CoBrowse request.", exception);
                    }
                }
            });
            HttpHandler.execute(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
