/*
 * Handles a conversation-change notification for one brand subscription. parseData turns the JSON
 * into a sorted list of ConversationData, counting open and closed conversations, toggling the
 * hide-closed preference and handling cobrowse dialogs along the way. handle then either runs a
 * ConversationFetchTask for the gap before the first notified conversation or goes straight to
 * fetchHistory, which hands off to FetchConversationManager or updates each conversation in place.
 * parseData must run first because it sets brandId, subscriptionId, historyPending and
 * fetchRequired for every later step. Completion is tracked by updatedConversationCount and
 * pendingQueryCount: when both are used up, the update time is saved and the history listener is
 * told.
 */
package app.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.network.MessageTimeoutQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.EmptyList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for the cqm.ExConversationChangeNotification response - contains a list of conversations.
 */
public final class ConversationChangeNotificationHandler extends ApiRequest {

    private static final String TAG = "ExConversationChangeNotificationResponseHandler";

    /**
     * Shared consumer state; the helpers built in the constructor wrap the same instance, so they
     * all read and write the same conversation, dialog and message stores.
     */
    ConsumerState connection;
    ConversationHelper conversationsHelper;
    String brandId;
    /**
     * Incremented for each OPEN change while parsing and only read in a log line; it is not reset
     * in this class, so it grows across notifications handled by the same instance.
     */
    private int openConversationCount = 0;
    /**
     * Set by parseConversations from the notification body and later used by saveLastUpdate as the
     * key for the session's last-update time.
     */
    private String subscriptionId;
    /**
     * Counts CLOSE changes, with LOCKED counted as CLOSE, while parsing; like the open count it is
     * only logged and is not reset here.
     */
    private int closedConversationCount = 0;
    /**
     * Set to the number of parsed conversations in handle and decremented on each
     * onConversationCompleted call; zero or below means every expected completion has arrived.
     */
    int updatedConversationCount = 0;
    /**
     * Number of message queries started by queryMessages and not yet finished; it is atomic
     * because the query listeners change it from their callbacks.
     */
    AtomicInteger pendingQueryCount = new AtomicInteger();
    /**
     * True until the first CLOSE conversation is processed by updateConversation; after that,
     * closes pass a flag telling the stores that this is not the first close.
     */
    private boolean firstClosedConversation = true;
    /**
     * The brand session's last-update time as it was before parsing overwrote it with now; handle
     * uses it for the staleness check when there is no active conversation.
     */
    private long lastUpdateTs = 0;
    ProfileUpdater profileUpdater;
    /**
     * Copy of the session's historyPending flag, taken just before parseConversations clears it on
     * the session.
     */
    private boolean historyPending;
    /**
     * Decided during parsing: true sends fetchHistory to FetchConversationManager, false makes it
     * update conversations one by one.
     */
    private boolean fetchRequired;

    /**
     * Only wires the helpers; brand-specific fields stay unset until parseData runs.
     */
    public ConversationChangeNotificationHandler(ConsumerState connection) {
        this.connection = connection;
        conversationsHelper = new ConversationHelper(this.connection);
        profileUpdater = new ProfileUpdater(this.connection);
    }


    @Override
    public final String getEndpoint() {
        // The endpoint string that identifies the notification this handler parses.
        return "cqm.ExConversationChangeNotification";
    }

    @Override
    public final Object parseData(JSONObject data) throws JSONException {
        // Parsing is not pure: it also records brand, subscription and fetch state on this handler
        // and can start cobrowse messages and broadcasts.
        return parseConversations(data);
    }

    @Override
    public final boolean handle(Object object) {
        // The object is the list returned by parseConversations, so this unchecked cast holds when
        // parseData fed handle.
        List<ConversationData> conversationsData = (List<ConversationData>) object;
        // brandId stays null when no notification has been parsed successfully or the subscription
        // maps to no brand; the handler then does nothing and still returns true, as on every
        // other path.
        if (brandId == null || connection.sessionStore.sessions.get(brandId) == null) {
            Logger4.w(TAG, "handle: Cannot get connection for brand " + brandId + ". Exit handle", null);
            return true;
        }

        // Seeds the completion counter; each onConversationCompleted call takes one off it.
        updatedConversationCount = conversationsData.size();
        Logger4.d(TAG, "umsConversations: " + conversationsData.toString(), null);

        ConversationRecord mCurrentConversationRecord = connection.conversations.getActiveConversation(brandId);
        // An empty brand forces the fetch path below regardless of the history flags.
        boolean isEmptyConversations = connection.conversations.isEmpty(brandId);
        // When there is no current conversation, we take the last brand update timestamp
        long lastHistoryUpdateTimestamp = mCurrentConversationRecord != null ? mCurrentConversationRecord.updateTs : lastUpdateTs;
        // A start of 0 makes the fetch reach back without a lower bound when there is no current
        // conversation record or the brand has none stored.
        long startTsCurrentConvo = mCurrentConversationRecord == null || isEmptyConversations ? 0 : mCurrentConversationRecord.startTs;
        // endTs is the start of the first conversation in the sorted list, so the fetch covers the
        // gap up to where this notification's data begins; with an empty list it runs up to now.
        long endTs = conversationsData.isEmpty() ? System.currentTimeMillis() : conversationsData.get(0).startTs;

        // Java binds && before ||, so this reads (historyPending && not stale) || empty. For
        // example, historyPending false with an empty brand still fetches, while historyPending
        // true with a stale timestamp and a non-empty brand goes to fetchHistory directly.
        if (historyPending && !TimeUtils.isStale(lastHistoryUpdateTimestamp) || isEmptyConversations) {
            // Logging only: prints each notified conversation's id and time span before the fetch
            // starts.
            for (ConversationData conversationData : conversationsData) {
                Logger4.d("ums conversation list: ", conversationData.conversationId + " startTs: " + new Date(conversationData.startTs) +  " ,  endTs: " +  new Date(conversationData.endTs), null);
            }

            // The fetch covers startTsCurrentConvo to endTs; both outcomes are passed on, with the
            // original notification list, to tasks that get this handler.
            new ConversationFetchTask(connection, brandId, startTsCurrentConvo, endTs, new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Raw cast of the fetch result; FetchSuccessTask receives it alongside the
                    // notified conversations.
                    ArrayList conversations = (ArrayList) result;
                    final FetchSuccessTask command = new FetchSuccessTask(ConversationChangeNotificationHandler.this, conversations, conversationsData);
                    // Success and error follow-ups both run on the messaging executor, not on the
                    // callback thread.
                    TaskExecutor.execute(command);
                }

                @Override
                public void onError(Throwable e) {
                    // The Throwable is cast to Exception because FetchErrorTask takes an
                    // Exception.
                    Exception error = (Exception) e;
                    // Like the success path, the error task is handed back to the executor instead
                    // of being handled on the callback thread.
                    final FetchErrorTask command = new FetchErrorTask(ConversationChangeNotificationHandler.this, error, conversationsData);
                    TaskExecutor.execute(command);
                }

            }).execute();


        } else {
            // With no fetch needed there are no temporary-id conversations, so null is passed as
            // the second list.
            fetchHistory(conversationsData, null);
        }

        return true;
    }

    /**
     * Parses the conversation list from the notification.
     *
     * @param data - the original JSON message data
     * @return the parsed conversations, sorted
     */
    private List<ConversationData> parseConversations(JSONObject data) throws JSONException {
        // Stays null when the notification cannot be built; the JSONException is logged and
        // swallowed here, so parseData returns an empty list instead of throwing.
        ChangeNotification cn = null;
        try {
            cn = new ChangeNotification(data);
        } catch (JSONException e) {
            Logger4.d(TAG, "Exception parsing JSON: ", e);
        }

        List<ConversationData> umsConversations = new ArrayList<>();

        // An early return leaves brandId, fetchRequired and the other fields as the previous
        // notification left them.
        if (cn == null) return umsConversations;

        subscriptionId = cn.body.subscriptionId;
        // The subscription id maps to a brand id, which maps to the brand session; either lookup
        // may yield null.
        BrandSession brandSession = connection.sessionStore.sessions.get(connection.sessionStore.brandIds.get(subscriptionId));
        boolean conversationCleared = connection.sessionStore.controller.conversations.isEmpty(connection.sessionStore.brandIds.get(subscriptionId));

        // A full fetch is required only when the brand session exists and either reports it needs
        // a fetch or the brand has no conversations stored.
        fetchRequired = brandSession != null && (brandSession.needsFetch() || conversationCleared);

        brandId = connection.sessionStore.brandIds.get(cn.body.subscriptionId); // Save the brandId for all later callbacks

        // Read the previous update time before the next line overwrites it with now; swapping the
        // two lines would make lastUpdateTs always current and break the staleness check in
        // handle.
        lastUpdateTs = connection.sessionStore.sessions.get(brandId) == null ? 0 : connection.sessionStore.sessions.get(brandId).getLastUpdateTime();
        connection.sessionStore.setLastUpdateTime(cn.body.subscriptionId, System.currentTimeMillis());

        // Saving brand history pending flag to know if we need to wait for history
        historyPending = connection.sessionStore.sessions.get(brandId) == null ? false : connection.sessionStore.sessions.get(brandId).historyPending;
        // Once we got the history update notification we can disable the history update pending flag
        if (connection.sessionStore.sessions.get(brandId) != null) {
            // Cleared only after the value has been copied into historyPending, so this
            // notification still sees the pending state while later ones do not.
            connection.sessionStore.sessions.get(brandId).historyPending = false;
        }

        for (ChangeEvent change : cn.body.changes) {

            // Null-safe extraction: a change without a result or conversation details yields no
            // dialogs to scan for cobrowse.
            DialogDetails[] dialogs = change.result != null && change.result.conversationDetails != null ? change.result.conversationDetails.dialogs : null;

            if (dialogs != null) {
                for (MultiDialog dialog : dialogs) {
                    // Every cobrowse dialog is broadcast, whatever the change type or conversation
                    // state, before the filter below decides whether the change is kept.
                    if (MultiDialog.ChannelType.COBROWSE.equals(dialog.l)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", ((CoBrowseDialogDetails) dialog).content);
                        LocalBroadcast.sendBroadcast("LPMessagingDialog\\COBROWSE", bundle);
                    }
                }
            }

            // Only UPSERT or DELETE changes with details, a non-empty conversation id and a known
            // state become ConversationData; all other changes are dropped from the list.
            if (change.result != null && change.result.conversationDetails != null && !TextUtils.isEmpty(change.result.conversationId) &&
                    (TextUtils.equals("UPSERT", change.type) || TextUtils.equals("DELETE", change.type)) &&
                    change.result.conversationDetails.getState() != null) {

                ConversationState state = change.result.conversationDetails.getState();

                // LOCKED is rewritten to CLOSE and falls through on purpose, so it is counted, and
                // stored, as a closed conversation. States other than these three are neither
                // counted nor rejected.
                switch (state) {
                    case LOCKED:
                        state = ConversationState.CLOSE;
                    case CLOSE:
                        // DELETE of a closed conversation sets the brand's hide-closed flag; a
                        // later UPSERT of a closed one removes the flag if it is set.
                        if (TextUtils.equals("DELETE", change.type)) {
                            Logger4.d(TAG, "Parsing CLOSE event with type DELETE - Setting PREF_HIDE_CLOSED_CONVERSATIONS shared preferences key to TRUE", null);
                            Preferences2.getInstance().setBoolean("hide_closed_conversations", brandId, true);
                        } else if (TextUtils.equals("UPSERT", change.type)) {
                            if (Preferences2.getInstance().getBoolean("hide_closed_conversations", brandId, false)) {
                                Logger4.d(TAG, "Parsing CLOSE event with type UPSERT - Clearing PREF_HIDE_CLOSED_CONVERSATIONS key from shared preferences", null);
                                Preferences2.getInstance().remove("hide_closed_conversations", brandId);
                            }
                        }
                        closedConversationCount++;
                        break;
                    case OPEN:
                        openConversationCount++;
                        break;
                }

                // Built with the possibly rewritten state, so a LOCKED conversation is stored as
                // CLOSE.
                ConversationData conversationData = new ConversationData(state, change.result, brandId);

                umsConversations.add(conversationData);

                // The dialogs are copied before sorting, so conversationData.dialogs keeps its own
                // order.
                List<DialogDetails> sortedDialogs = new ArrayList<>();
                sortedDialogs.addAll(Arrays.asList(conversationData.dialogs));
                Collections.sort(sortedDialogs, new DialogComparator());

                for (DialogDetails dialog : sortedDialogs) {
                    if (dialog.l == MultiDialog.ChannelType.COBROWSE) {
                        String agentId = conversationData.getAssignedAgent();
                        DialogDetails mainDialog = null;
                        // If several MAIN dialogs were present, the last one in the array wins.
                        for (DialogDetails candidate : change.result.conversationDetails.dialogs) {
                            if (candidate.dialogType == DialogType.MAIN) {
                                mainDialog = candidate;
                            }
                        }
                        // Restore the call link from the stored metadata when the server sent none
                        CoBrowseMetadata storedMetadata = CoBrowseManager.findMetadata(change.result.conversationDetails.conversationId, dialog.dialogId);
                        if (storedMetadata != null && dialog.metadata != null && dialog.metadata.callLink == null) {
                            dialog.metadata.callLink = storedMetadata.callLink;
                        }
                        // Server metadata stays authoritative; only a missing call link was filled
                        // from the stored copy, and a dialog with no metadata gets nothing
                        // restored.
                        CoBrowseMetadata metadata = dialog.metadata;
                        // Three guards, each logged with the same error code: no metadata, no main
                        // dialog, or a closed main dialog.
                        if (metadata == null) {
                            Logger4.e("CoBrowseManager", ErrorCode.ERR_00000159, "metadata is missing", null);
                        } else if (mainDialog == null) {
                            Logger4.e("CoBrowseManager", ErrorCode.ERR_00000159, "main dialog is missed", null);
                        } else {
                            if (!mainDialog.open) {
                                Logger4.e("CoBrowseManager", ErrorCode.ERR_00000159, "main dialog is closed", null);
                                // Reacts only when this cobrowse dialog is open and is the one
                                // tracked as current, a value set when an invitation message is
                                // created below.
                                if (dialog.open && Objects.equals(connection.dialogs.coBrowseDialogId, dialog.dialogId)) {
                                    // When the consumer closed the main dialog, a response request
                                    // is sent for the cobrowse dialog with the brand's token.
                                    if (mainDialog.closeReason == CloseReason.CONSUMER) {
                                        boolean isTargetType = CoBrowseManager.TARGET_TYPE.equals(dialog.metadata.type);
                                        String token = connection.accountsController.getToken(brandId);
                                        new CoBrowseResponseRequest(token, dialog.dialogId, dialog.conversationId, isTargetType, null).execute();
                                    }
                                    CoBrowseManager.notifyCoBrowse(brandId, mainDialog.dialogId, agentId, dialog.metadata, false, true);
                                }
                                // Skips storing metadata and any invitation handling for this
                                // dialog while its main dialog is closed.
                                continue;
                            }
                            String conversationKey = change.result.conversationDetails.conversationId;
                            // Persists the metadata JSON under a per-dialog key scoped by
                            // conversation id; findMetadata above can then restore a missing call
                            // link from it.
                            Preferences2.getInstance().setString(CoBrowseManager.PREF_KEY_PREFIX + dialog.dialogId, conversationKey, metadata.toJson().toString());
                            // A mutable holder is needed because the profile callback lambda below
                            // must capture an effectively final variable but still see whether a
                            // message was added.
                            AtomicBoolean messageAdded = new AtomicBoolean(false);
                            // Only an INVITATION status can create a placeholder chat message;
                            // other statuses just update metadata and notify.
                            if (CoBrowseManager.INVITATION.equals(dialog.metadata.status)) {
                                String mainDialogId = mainDialog.dialogId;
                                String coBrowseDialogId = metadata.dialogId;
                                ArrayList<MessageEntry> messages = connection.messages.loadMessages(AmsMessages.MessagesSortedBy.DialogId, mainDialogId, -1, -1L, -1L);
                                List<MessageEntry> coBrowseMessages = new ArrayList<>();
                                if (messages != null) {
                                    Logger4.d("CoBrowseManager", "CoBrowse messages retrieved: " + messages.size() + "   for mainDialogId: " + mainDialogId, null);
                                    if (coBrowseDialogId != null) {
                                        for (MessageEntry row : messages) {
                                            // An existing invitation is recognised by a message
                                            // whose text equals the cobrowse dialog id; with no
                                            // dialog id, every message on the main dialog counts.
                                            if (row.record.text.equals(coBrowseDialogId)) {
                                                coBrowseMessages.add(row);
                                            }
                                        }
                                    } else {
                                        coBrowseMessages.addAll(messages);
                                    }
                                }
                                Logger4.d("CoBrowseManager", "CoBrowse INVITATION intercepted!! callLink: " + metadata.callLink, null);
                                Logger4.d("CoBrowseManager", "CoBrowse found " + coBrowseMessages.size() + " messages on mainDialogId " + mainDialog.dialogId + " with coBrowseDialog " + metadata.dialogId, null);
                                // For example, three messages on the main dialog, none with the
                                // cobrowse id as text, give zero matches, so a new COBROWSE
                                // message is created.
                                if (coBrowseMessages.size() == 0) {
                                    Logger4.d("CoBrowseManager", "CoBrowse INVITATION intercepted!! creating a message for dialogId: " + dialog.dialogId, null);
                                    // The message is placed on the main dialog, timestamped with
                                    // the metadata update time and given a fresh message id.
                                    MessagingChatMessage message = new MessagingChatMessage(agentId, dialog.dialogId, dialog.metadataLastUpdateTs, mainDialog.dialogId,
                                            TimeUtils.newMessageId(), MessagingChatMessage.MessageType.COBROWSE,
                                            MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
                                    LPConversationsHistoryStateToDisplay historyState = connection.viewParams.historyStateToDisplay;
                                    AmsMessages messagesStore = connection.messages;
                                    // Under a CLOSE history display setting the message is stored
                                    // but not shown.
                                    boolean showMessage = historyState != LPConversationsHistoryStateToDisplay.CLOSE;
                                    // The store write runs on the executor, so the message may not
                                    // be saved yet when notifyCoBrowse runs below.
                                    AsyncTask2 addMessageTask = new AsyncTask2<>(() -> messagesStore.addOrUpdateMessage(message, showMessage));
                                    TaskExecutor.execute(new TaskRunnable(addMessageTask));
                                    messageAdded.set(true);
                                    // Recording the dialog id lets later notifications match it in
                                    // the closed-main-dialog check.
                                    connection.dialogs.coBrowseDialogId = dialog.dialogId;
                                } else {
                                    Logger4.d("CoBrowseManager", "CoBrowse has already a message. Updated only the CoBrowse metadata", null);
                                }
                            }
                            // App-level preference that defaults to true when never set.
                            boolean transcendentEnabled = Preferences2.getInstance().getBoolean("enable_transcendent_messages_preference_key", "appLevelPreferences", true);
                            // An automatic text is produced only for metadata carrying a session
                            // id, and only when the brand has automatic messages enabled or the
                            // app-level preference is on.
                            if (metadata.sessionId != null && (SdkInstance.getInstance().consumerState.accountsController.isAutoMessagesEnabled(brandId) || transcendentEnabled)) {
                                String packageName = Infra.instance.getApplicationContext().getPackageName();
                                // The text comes from a string resource named cobrowse_ plus the
                                // metadata's automatic message key.
                                int identifier = Infra.instance.getApplicationContext().getResources()
                                        .getIdentifier("cobrowse_" + metadata.getAutomaticMessageKey(), "string", packageName);
                                String text = Infra.instance.getApplicationContext().getString(identifier);
                                // The first agent listed in the participants is the one whose
                                // profile is loaded.
                                String firstAgentId = change.result.conversationDetails.participants.agents[0];
                                ConsumerRepository agentProfiles = SdkInstance.getInstance().consumerState.repository;
                                AsyncTask2 profileTask = new AsyncTask2<>(() -> agentProfiles.agentProfile(firstAgentId));
                                // mainDialog is reassigned inside the loop, so it is not
                                // effectively final; this copy lets the lambda capture it.
                                DialogDetails coBrowseMainDialog = mainDialog;
                                // Once the profile loads, CoBrowseManager builds the automatic
                                // message; it reads messageAdded at that later moment, not now.
                                profileTask.resultCallback = (AsyncTask2.Callback<AgentProfile>) profile -> CoBrowseManager.onAgentProfileLoaded(text, coBrowseMainDialog, dialog,
                                        firstAgentId, brandId, messageAdded, profile);
                                TaskExecutor.execute(new TaskRunnable(profileTask));
                            }
                            Logger4.d("CoBrowseManager", "CoBrowse intercepted!! " + dialog.metadata.status + "  dialog.metaDataLastUpdateTs: " + dialog.metadataLastUpdateTs
                                    + "   dialogId: " + metadata.dialogId + "  getAutomaticMessageKey: " + metadata.getAutomaticMessageKey(), null);
                            // Passes whether a placeholder was queued in this pass.
                            CoBrowseManager.notifyCoBrowse(brandId, mainDialog.dialogId, agentId, metadata, messageAdded.get(), false);
                        }
                    }
                }
            }
        }

        // Sorted by ConversationData's own ordering; handle reads the first element as the end of
        // the fetch window.
        Collections.sort(umsConversations);

        return umsConversations;
    }

    /**
     * Package-private entry point; handle calls it with no temporary-id list. The brand guard is
     * repeated because brandId and the session may have changed since handle ran.
     */
    void fetchHistory(List<ConversationData> umsConversations, List<ConversationData> tempIdConversations) {
        if (brandId == null || connection.sessionStore.sessions.get(brandId) == null) {
            Logger4.w(TAG, "fetchHistoryMessages: Cannot get connection for brand " + brandId + ". Exit handle", null);
            return;
        }

        // The full-fetch path saves the update time at once, without waiting for the completion
        // counters.
        if (fetchRequired) {
            Logger4.d(TAG, "Start FetchConversationManager - Got " + updatedConversationCount + " conversations", null);
            new FetchConversationManager(connection).fetchConversations(brandId, umsConversations, tempIdConversations);
            saveLastUpdate();
        } else {
            Logger4.d(TAG, "Start updateConversations - Got " + updatedConversationCount + " conversations", null);

            // With zero conversations, the single onConversationCompleted call takes the counter
            // from 0 to -1, which still counts as done, so the update time is saved and state
            // refreshed if no query is pending.
            if (updatedConversationCount == 0) {
                // If we have no conversation data we can simply finish by performing cleanup
                onConversationCompleted();
            } else {
                // Server conversations are applied first, then any temporary-id ones.
                for (ConversationData conversationData : umsConversations) {
                    updateConversation(conversationData);
                }

                if (tempIdConversations != null) {
                    for (ConversationData conversationData : tempIdConversations) {
                        updateConversation(conversationData);
                    }
                }
            }

            // Runs whether or not any conversation was updated.
            subscribeToCurrentOpenDialog();
            // An empty notification marks the brand as having no conversations.
            if (umsConversations.size() == 0) {
                SdkInstance.getInstance().consumerState.conversations.markEmpty(brandId);
            }
        }
    }

    /**
     * Subscription runs as a background task; its result goes to SubscriptionResultCallback, which
     * receives this handler.
     */
    private void subscribeToCurrentOpenDialog() {
        Logger4.d(TAG, "subscribeToCurrentOpenDialogIfExists", null);

        DialogManager dialogs = SdkInstance.getInstance().consumerState.dialogs;
        AsyncTask2 task = new AsyncTask2<>(new SubscribeOpenDialogCall(dialogs, brandId));
        task.onSuccess = new SubscriptionResultCallback(this);
        TaskExecutor.execute(new TaskRunnable(task));
    }

    /**
     * An OPEN conversation that owns the active dialog is reconciled dialog by dialog; any other
     * OPEN one is created as new; a CLOSE one is closed. Every state then refreshes participant
     * profiles.
     */
    private void updateConversation(ConversationData conversationData) {
        Dialog2 mainDialog = null; // Check for the current open dialog
        switch (conversationData.state) {
            case OPEN:
                mainDialog = connection.dialogs.getActiveDialog();
                ArrayList<Dialog2> dialogs = DialogManager.dialogsOf(conversationData);
                // Only the conversation of the current active dialog is reconciled here; other
                // open conversations fall through to createNewConversation.
                if (mainDialog != null && conversationData.conversationId.equals(mainDialog.conversationId)) {
                    Dialog2 currentOpenDialog = null;
                    for (Dialog2 dialog : dialogs) {
                        DialogState serverDialogState = dialog.state;
                        Dialog2 localDialog = connection.dialogs.dialogsById.get(dialog.dialogId);
                        // A server-open dialog not yet known locally becomes the open candidate;
                        // if several appear, an error is logged and the last one wins.
                        if (localDialog == null && serverDialogState == DialogState.OPEN) {
                            if (currentOpenDialog != null) {
                                Logger4.e(TAG, ErrorCode.ERR_000000BD, "Can't be! There are too many open dialogs in the same conversation", null);
                            }
                            currentOpenDialog = dialog;
                        }
                        // Only dialogs known locally whose state differs from the server's are
                        // acted on.
                        if (localDialog != null && localDialog.state != serverDialogState) {
                            switch (serverDialogState) {
                                case CLOSE:
                                    // The close flag is true once an earlier conversation has been
                                    // closed by this handler.
                                    closeDialog(conversationData, dialog, !firstClosedConversation);
                                    break;
                                case OPEN:
                                    if (currentOpenDialog != null) {
                                        Logger4.e(TAG, ErrorCode.ERR_000000BE, "Can't be! There are too many open dialogs in the same conversation", null);
                                    }
                                    currentOpenDialog = dialog;
                                    break;
                                default:
                                    // The conversation data is masked before being written to the
                                    // log.
                                    Logger4.e(TAG, ErrorCode.ERR_000000BF, "This scenario can't occur! conversation data: " + Logger4.mask(conversationData), null);
                                    break;
                            }
                        }
                    }

                    if (currentOpenDialog != null) {
                        // A CoBrowse dialog reported as open is closed here
                        if (currentOpenDialog.channelType.equals(MultiDialog.ChannelType.COBROWSE)) {
                            // A cobrowse dialog is never made the active open dialog in the open
                            // state; it is switched to CLOSE first.
                            currentOpenDialog.setState(DialogState.CLOSE);
                        }

                        // Refreshes the dialog's agent profile, queries the dialog and, except for
                        // cobrowse, starts a message query that counts toward completion.
                        updateDialog(currentOpenDialog, conversationData.dataSource);

                        // Set after updateDialog, so the candidate becomes the active dialog.
                        connection.dialogs.setActiveDialog(currentOpenDialog);
                    }


                    // We are here because there is an open conversation (with open dialog)
                    Logger4.d(TAG, "Updating current conversation TTR In DB . conversation id = " + conversationData.conversationId, null);

                    // Send request to update all previous messages in current conversation
                    queryMessages(mainDialog, conversationData.dataSource);

                    // Compares the conversation's assigned agent with the previously active
                    // dialog's.
                    updateAssignedAgent(conversationData, mainDialog);

                    connection.conversations.updateConversation(conversationData);

                    connection.dialogs.updateDialogs(conversationData);

                    // Save TTR and conversationid to the prefertence
                    long ttrToUpdate = conversationsHelper.calculateTtr(conversationData.ttr, conversationData.manualTtr, conversationData.delayUntil, conversationData.delay);

                    // The TTR is derived from the regular, manual and delay values, then stored
                    // per brand with its type.
                    conversationsHelper.updateTtr(conversationData.ttrType, ttrToUpdate, conversationData.brandId);
                    // Breaking here skips the new-conversation path below.
                    break;
                }

                Logger4.info(TAG, "New conversation! id = " + conversationData.conversationId + ", time = " + conversationData.startTs, null);
                createNewConversation(conversationData);
                break;
            case CLOSE:
                mainDialog = connection.dialogs.getActiveDialog();

                Logger4.d(TAG, "Closing conversation : " + conversationData.conversationId + ", firstClosedConversation = " + firstClosedConversation +
                        ", mNumCloseConversations = " + closedConversationCount + ", mNumOpenConversations = " + openConversationCount, null);

                // Only the first CLOSE conversation handled by this instance gets firstClose true;
                // the field is flipped so every later one gets false.
                boolean firstClose = true;
                if (firstClosedConversation) {
                    firstClosedConversation = false;
                } else {
                    firstClose = false;
                }
                closeConversation(conversationData, firstClose);

                break;
        }

        // Falls back to whatever dialog is active now; creating or closing a conversation may have
        // changed it.
        if (mainDialog == null) {
            mainDialog = connection.dialogs.getActiveDialog();
        }

        // With a dialog, profiles are attached to its id; without one, participants are stored
        // against the conversation id.
        if (mainDialog != null) {
            final String mDialogId = mainDialog.dialogId;
            profileUpdater.updateProfiles(conversationData.brandId, conversationData.participants.agents, UserProfile.UserType.AGENT, mDialogId, false);
            profileUpdater.updateProfiles(conversationData.brandId, conversationData.participants.assignedAgents, UserProfile.UserType.AGENT, mDialogId, false);
            profileUpdater.updateProfiles(conversationData.brandId, conversationData.participants.managers, UserProfile.UserType.AGENT, mDialogId, false);
            profileUpdater.updateProfiles(conversationData.brandId, conversationData.participants.readers, UserProfile.UserType.AGENT, mDialogId, false);
            profileUpdater.updateProfiles(conversationData.brandId, conversationData.participants.controllers, UserProfile.UserType.CONTROLLER, mDialogId, false);
        } else {
            final String mConversationId = conversationData.conversationId;
            conversationsHelper.updateParticipants(conversationData.brandId, conversationData.participants.agents, UserProfile.UserType.AGENT, mConversationId, true, false);
            conversationsHelper.updateParticipants(conversationData.brandId, conversationData.participants.assignedAgents, UserProfile.UserType.AGENT, mConversationId, true, false);
            conversationsHelper.updateParticipants(conversationData.brandId, conversationData.participants.managers, UserProfile.UserType.AGENT, mConversationId, true, false);
            conversationsHelper.updateParticipants(conversationData.brandId, conversationData.participants.readers, UserProfile.UserType.AGENT, mConversationId, true, false);
            conversationsHelper.updateParticipants(conversationData.brandId, conversationData.participants.controllers, UserProfile.UserType.CONTROLLER, mConversationId, true, false);
        }
    }

    /**
     * Starts one message query per call unless the dialog is cobrowse, raising pendingQueryCount.
     */
    private void updateDialog(Dialog2 currentOpenDialog, FetchConversationManager.DATA_SOURCE dataSource) {
        // Update current open dialog agent details
        profileUpdater.updateProfiles(currentOpenDialog.brandId, new String[]{currentOpenDialog.assignedAgentId}, UserProfile.UserType.AGENT, currentOpenDialog.dialogId, true);
        // Query Dialog
        DialogManager dialogs = connection.dialogs;
        // The dialog query runs on the executor, separate from the message query.
        TaskExecutor.execute(new QueryDialogTask(dialogs, currentOpenDialog));

        queryMessages(currentOpenDialog, dataSource);
    }

    /**
     * Called once with zero conversations and after every finished message query. For example,
     * with a count of 2, the first call drops it to 1 and does nothing; the second drops it to 0,
     * saves the update time and, if no query is pending, refreshes the connection state.
     */
    final void onConversationCompleted() {
        updatedConversationCount--;
        Logger4.d(TAG, "onHandleConversationCompleted, mNumOfUpdatedConversations = " + updatedConversationCount + ", queryMessageRequestCounter:" + pendingQueryCount, null);
        if (updatedConversationCount <= 0) {
            saveLastUpdate();
            // Query listeners decrement the pending count before calling here, so the last query's
            // own decrement is already counted.
            if (pendingQueryCount.get() == 0) {
                updateConnectionState();
            }
        }
    }

    /**
     * Holds the conversations lock so the emptiness check and the listener call see one consistent
     * state.
     */
    private void updateConnectionState() {
        BrandSessions sessionManager = connection.sessionStore;
        synchronized (connection.conversations) {
            boolean isEmpty = connection.conversations.isEmpty(brandId);
            final BrandSession session = sessionManager.sessions.get(brandId);
            if (session != null) {
                session.setHasConversations(!isEmpty);
            }
            AmsMessages messages = connection.messages;
            // True only when no completions remain and the brand has conversations.
            boolean allUpdated = updatedConversationCount <= 0 && !isEmpty;
            // Falls back to the silent listener when no listener is set, so onHistoryFetched is
            // always delivered.
            AmsMessages.MessagesListener current = messages.listener;
            (current == null ? messages.silentListener : current).onHistoryFetched(allUpdated);
        }
    }

    /**
     * Keyed by subscription id, so it overwrites the time parseConversations stamped earlier.
     */
    private void saveLastUpdate() {
        Logger4.d(TAG, "Saving last notification update for mSubscriptionId:" + subscriptionId, null);
        connection.sessionStore.setLastUpdateTime(subscriptionId, System.currentTimeMillis());
    }

    /**
     * Each step blocks on its future, so the calling thread waits. The order matters: the real
     * dialog must exist before messages move off TEMP_DIALOG, and pending messages are sent only
     * after they have real ids.
     */
    void finishUpdatingMessages(ConversationData conversationData) {
        // Get the last temp conversation created
        ConversationRepository conversations = connection.conversations;
        new AsyncTask2<>(new LoadTempConversationCall(conversations)).future.get();

        // Get the last temp dialog created
        AsyncTask2 dialogTask = connection.dialogs.updateTempDialog(conversationData);
        // No temporary dialog to replace, so there is nothing to move or resend.
        if (dialogTask == null) {
            return;
        }

        Dialog2 realDialog = (Dialog2) dialogTask.future.get();
        String dialogId = realDialog.dialogId;
        String conversationId = realDialog.conversationId;

        AmsMessages messages = connection.messages;
        // Moves messages stored under TEMP_DIALOG to the real dialog id.
        new AsyncTask2<>(() -> messages.moveMessagesToDialog(dialogId, "TEMP_DIALOG")).future.get();
        DialogManager dialogs = connection.dialogs;
        new AsyncTask2<>(new UpdateTempDialogCall(dialogs, brandId, "TEMP_DIALOG")).future.get();

        Logger4.d(TAG, "Finished updating messages with server id", null);

        // Each queued message gets the real dialog and conversation ids, is sent, and has its
        // request id watched for a publish timeout.
        for (ServerMessage serverMessage : realDialog.pendingMessages) {
            Logger4.d(TAG, "Finished updating messages with server id, message: " + Logger4.mask(serverMessage), null);
            serverMessage.dialogId = dialogId;
            serverMessage.conversationId = conversationId;
            SocketManager.getInstance().send(new SendRequest(connection, brandId, dialogId, serverMessage.eventId, serverMessage.event.message.getMessage(), conversationId));
            connection.messages.timeoutQueue.watch(MessageTimeoutQueue.MessageType.PUBLISH, (int) serverMessage.requestId, brandId, dialogId, serverMessage.eventId);
        }

        // Clearing prevents the same messages from being sent again on a later call.
        realDialog.pendingMessages.clear();
    }


    private void createNewConversation(ConversationData conversationData) {

        // A queued value means a locally created temporary conversation is waiting for its server
        // id; it becomes the requestId. With none queued, the server conversation is created from
        // scratch.
        Long tempCreationTs = connection.conversations.pendingRequests.poll();
        if (tempCreationTs != null) {
            ConversationData tempData = new ConversationData();
            tempData.requestId = tempCreationTs;
            tempData.conversationId = conversationData.conversationId;
            tempData.brandId = conversationData.brandId;
            tempData.ttrType = conversationData.ttrType;
            tempData.state = ConversationState.OPEN;
            // The start time comes from the first dialog's creation time when present.
            if (conversationData.dialogs[0] != null)
                tempData.startTs = conversationData.dialogs[0].creationTs;

            Logger4.d(TAG, "new conversation created. " + tempData.conversationId, null);

            final ConversationRepository um = connection.conversations;

            ConversationRecord offlineRecord = null;
            // The offline conversation record is used only when offline messaging is enabled and
            // that record exists; otherwise the temporary record is used.
            if (connection.offlineMessageManager.isEnabled()) {
                offlineRecord = um.findConversation("OFFLINE_CONVERSATION");
            }

            ConversationRecord mcr = offlineRecord != null ? offlineRecord : um.findConversation("TEMP_CONVERSATION");
            // Updating the temp conversation with the new conversation id, in memory and in DB

            AsyncTask2 conversationTask;
            // No local record to rename, so there is nothing to save and the temporary dialog is
            // finished synchronously below.
            if (mcr == null) {
                conversationTask = null;
            } else {
                String targetId = tempData.brandId;
                ConversationRecord activeRecord = um.activeConversations.get(targetId);
                // The temporary record leaves the active map only if it is the brand's active
                // conversation; it is then renamed in place and stored again under the server id.
                if (activeRecord != null && activeRecord.conversationId.equals("TEMP_CONVERSATION")) {
                    um.activeConversations.remove(targetId);
                }
                um.conversationsById.remove("TEMP_CONVERSATION");
                Logger4.d("AmsConversations", "Removing temp conversation Id: TEMP_CONVERSATION targetId: ".concat(String.valueOf(targetId)), null);
                mcr.state = tempData.state;
                TTRType ttrType = tempData.ttrType;
                Logger4.d("Conversation", "Setting conversation ttr type: ".concat(String.valueOf(ttrType)), null);
                mcr.ttrType = ttrType;
                mcr.requestId = tempData.requestId;
                mcr.conversationId = tempData.conversationId;
                um.setActiveConversation(tempData.brandId, mcr);
                um.conversationsById.put(mcr.conversationId, mcr);
                ConversationRecord updatedRecord = mcr;
                // The renamed record is saved on the executor; TempConversationUpdatedCallback
                // receives the temporary data when the save succeeds.
                conversationTask = new AsyncTask2<>(() -> um.saveConversation(updatedRecord));
            }
            if (conversationTask != null) {
                conversationTask.onSuccess = new TempConversationUpdatedCallback(this, tempData);
                TaskExecutor.execute(new TaskRunnable(conversationTask));
            } else {
                finishUpdatingMessages(tempData);
            }

            // The update event is posted to the application handler with no details, as in the
            // other branch.
            ConversationUpdatedEvent conversationUpdatedEvent = new ConversationUpdatedEvent(tempData.conversationId);
            conversationUpdatedEvent.details = null;
            EventPost eventPost = new EventPost(connection.callbackDispatcher, conversationUpdatedEvent);
            Infra.instance.getApplicationHandler().post(eventPost);
        } else {
            // No temporary request pending: the conversation is created from the server data.
            ConversationRecord conversation = connection.conversations.createConversation(conversationData);

            Logger4.d(TAG, "We have new Current Dialog! " + conversation.conversationId + ". Sending request to query messages and update assigned agent details", null);

            // Update current open dialog's agent details
            if (!TextUtils.isEmpty(conversationData.getAssignedAgent()))
                conversationsHelper.updateParticipants(conversationData.brandId, new String[]{conversationData.getAssignedAgent()}, UserProfile.UserType.AGENT, conversation.conversationId, true, true);

            // Each dialog gets profile, dialog and message queries; pickMain then chooses which
            // one becomes active.
            ArrayList<Dialog2> dialogs = DialogManager.dialogsOf(conversationData);

            if (dialogs.isEmpty()) {
                Logger4.e(TAG, ErrorCode.ERR_000000C0, "Conversation data has no dialogs!  conversationData: " + Logger4.mask(conversationData), null);
            } else {
                for (Dialog2 dialog : dialogs) {
                    updateDialog(dialog, conversationData.dataSource);
                }

                // Null leaves the active dialog unchanged.
                Dialog2 current = DialogManager.pickMain(dialogs);

                if (current != null) {
                    connection.dialogs.setActiveDialog(current);
                }
            }

            // Save TTR and conversationid to the preference
            long ttrToUpdate = conversationsHelper.calculateTtr(conversationData.ttr, conversationData.manualTtr, conversationData.delayUntil, conversationData.delay);

            // Same TTR derivation as for an existing open conversation.
            conversationsHelper.updateTtr(conversationData.ttrType, ttrToUpdate, conversationData.brandId);

            ConversationUpdatedEvent conversationUpdatedEvent = new ConversationUpdatedEvent(conversationData.conversationId);
            conversationUpdatedEvent.details = null;
            EventPost eventPost = new EventPost(connection.callbackDispatcher, conversationUpdatedEvent);
            Infra.instance.getApplicationHandler().post(eventPost);
        }
    }

    /**
     * t is the first-close flag from updateConversation, passed on to the store and the success
     * callback.
     */
    private void closeConversation(final ConversationData conversationData, boolean t) {
        final String oldAgentId = conversationData.getAssignedAgent();

        final ArrayList closedDialogs = new ArrayList<>();

        Dialog2 mainDialog = connection.dialogs.getActiveDialog();

        // Detaching main dialog from conversation as it's already closed
        if (mainDialog != null && mainDialog.conversationId.equals(conversationData.conversationId)) {
            DialogManager dialogManager = connection.dialogs;
            Dialog2 activeDialog = dialogManager.activeDialog;
            if (activeDialog != null) {
                Dialog2 storedDialog = dialogManager.dialogsById.get(activeDialog.dialogId);
                if (storedDialog != null) {
                    storedDialog.setState(DialogState.CLOSE);
                }
            }
            // Clearing the active dialog makes later getActiveDialog calls return null until
            // another one is set.
            dialogManager.activeDialog = null;
        }

        ArrayList<Dialog2> dialogs = DialogManager.dialogsOf(conversationData);
        // Indexes the server dialogs by id; a duplicate id keeps the later dialog.
        final Map<String, Dialog2> dialogMap = new HashMap<>(dialogs.size());
        for (Dialog2 dialog : dialogs) {
            dialogMap.put(dialog.dialogId, dialog);
        }

        // Returns the store task; its callbacks are attached before the task is queued.
        AsyncTask2 conversationTask = connection.conversations.closeConversation(conversationData, t);

        // The step and the success callback share closedDialogs and dialogMap, so they see each
        // other's changes.
        conversationTask.onNext = new ConversationCloseStep(this, conversationData, closedDialogs, dialogMap);

        conversationTask.onSuccess = new DialogSuccessCallback(this, closedDialogs, dialogMap, oldAgentId, conversationData, t);

        conversationTask.resultCallback = new ConversationErrorCallback(this);

        TaskExecutor.execute(new TaskRunnable(conversationTask));
    }

    private void closeDialog(final ConversationData conversationData, final Dialog2 dialog, boolean t) {

        // Only dialogs that are neither OPEN nor cobrowse are closed; any other dialog just logs
        // the error.
        if (dialog.state == DialogState.OPEN || dialog.channelType == MultiDialog.ChannelType.COBROWSE) {
            Logger4.e(TAG, ErrorCode.ERR_000000C1, "Cannot close a closed dialog", null);
        } else {

            // Save the assigned agent before closing
            final String agentId = dialog.assignedAgentId;

            // Go ahead and close the dialog
            AsyncTask2 dialogTask = connection.dialogs.closeDialog(conversationData, dialog, t);

            // After the store step, the agent profile is refreshed from the conversation's
            // assigned agent.
            dialogTask.onNext = () -> updateAssignedAgent(conversationData, dialog);

            // The success callback gets the agent id captured before the close ran.
            dialogTask.onSuccess = new DialogCloseCallback(this, dialog, agentId, conversationData);

            dialogTask.resultCallback = new DialogErrorCallback(this);

            TaskExecutor.execute(new TaskRunnable(dialogTask));
        }
    }

    /**
     * Cobrowse dialogs return before the counter changes, so they never hold up completion.
     */
    void queryMessages(Dialog2 dialog, FetchConversationManager.DATA_SOURCE dataSource) {
        if (dialog.channelType == MultiDialog.ChannelType.COBROWSE) {
            Logger4.d(TAG, "Skipping messages query for CoBrowse dialog", null);
            return;
        }

        Logger4.d(TAG, "There are some unread messages for conversationId " + dialog.conversationId + ", dialogId: " + dialog.dialogId + " Current last message sequence in db = " + dialog.lastSequence, null);
        Logger4.d(TAG, "Sending request to query unread messages... newer than sequence: " + dialog.lastSequence + " source = " + dataSource, null);

        MessageQueryBase query = null;
        Trace trace = null;
        switch (dataSource) {
            case UMS:
                Logger4.d(TAG, "queryMessages UMS: query for dialogId: " + dialog.dialogId + ", conversationId: " + dialog.conversationId, null);
                // UMS asks for messages newer than the dialog's last stored sequence, registers
                // the query per conversation and opens a telemetry trace.
                query = new MessageQueryTask(connection, brandId, dialog.conversationId, dialog.dialogId, dialog.lastSequence, true);
                connection.conversations.registerQuery(brandId, dialog.conversationId);
                trace = TelemetryManager.sendTrace(LPTraceType.UMS_GET_CONV_MESSAGES, (List) EmptyList.INSTANCE);
                break;
            case INCA:
                Logger4.d(TAG, "queryMessages INCA: query for dialogId: " + dialog.dialogId + ", conversationId: " + dialog.conversationId, null);
                // INCA queries by target id and opens no trace, so finalTrace stays null.
                query = new IncaQueryTask(connection, dialog.targetId, dialog.conversationId, dialog.dialogId, true);
                break;
        }

        // Incremented before execute, so a query that finishes quickly cannot find the count at
        // zero early.
        pendingQueryCount.incrementAndGet();

        // Effectively final copy so the anonymous listener can capture the trace.
        final Trace finalTrace = trace;

        query.setListener(new MessageQueryBase.Listener() {
            @Override
            public void onComplete() {
                // Reports success on the trace's span when both the trace and its listener exist.
                if (finalTrace != null) {
                    RequestListener listener = finalTrace.resource;
                    if (listener != null) {
                        listener.onSuccess(finalTrace.spanId);
                    }
                }
                // Success and error both decrement and report completion, so every started query
                // ends with exactly one onConversationCompleted call.
                pendingQueryCount.decrementAndGet();
                onConversationCompleted();
            }

            @Override
            public void onError(SocketTaskType socketTaskType, Throwable throwable) {
                if (finalTrace != null) {
                    RequestListener listener = finalTrace.resource;
                    if (listener != null) {
                        // Failure is reported on the same span id as success would have been.
                        listener.onFailure(finalTrace.spanId);
                    }
                }
                pendingQueryCount.decrementAndGet();
                onConversationCompleted();
            }
        });

        query.execute();
    }

    /**
     * Refreshes the agent profile only when the assignment changed: set versus empty, empty versus
     * set, or two different ids. For example, "A" against "B" updates, while two empty values do
     * not.
     */
    final void updateAssignedAgent(ConversationData data, Dialog2 newDialog) {
        if ((TextUtils.isEmpty(data.getAssignedAgent()) && !TextUtils.isEmpty(newDialog.assignedAgentId)) ||
                (!TextUtils.isEmpty(data.getAssignedAgent()) && TextUtils.isEmpty(newDialog.assignedAgentId)) ||
                (newDialog.assignedAgentId != null && data.getAssignedAgent() != null && !newDialog.assignedAgentId.equals(data.getAssignedAgent()))) {
            String assignedAgent = data.getAssignedAgent();
            if (TextUtils.isEmpty(assignedAgent)) {
                Logger4.info(TAG, "Assigned agent for conversation " + data.conversationId + " was cleared", null);
                // A cleared assignment is passed to the profile updater as a null entry.
                assignedAgent = null;
            } else {
                Logger4.info(TAG, "new Assigned agent for conversation " + data.conversationId, null);
            }
            profileUpdater.updateProfiles(data.brandId, new String[]{assignedAgent}, UserProfile.UserType.AGENT, newDialog.dialogId, true);
        }
    }
}
