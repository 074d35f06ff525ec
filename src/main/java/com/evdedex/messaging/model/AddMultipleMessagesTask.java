/*
 * Merges one batch of server messages for a dialog into the local message table and the chat
 * listeners. execute calls addMultipleMessages, which walks the batch in order. Content and
 * rich-content events become message rows through addMessage, createMessage and handleForm.
 * Sequence-0 events can also queue a welcome-message row, and accept-status events become status
 * updates. Every write is first queued as a DbOperation; entries may be shown to a listener under
 * a lock on amsMessages, and then the queued operations run in one transaction. Afterwards the
 * covered range is reported, unread state is refreshed and a PostQueryTask is started.
 */
package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Patterns;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.LPConversationHistoryMaxDaysDateType;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.EncryptionVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.core.SdkInstance;
import app.core.ClearUnreadRequest;
import app.core.UnreadCountRequest;
import app.core.UnreadCountCallbackTask;
import app.core.Account;
import app.core.PostQueryTask;
import app.core.DialogManager;
import app.core.StatusUpdateComparator;
import app.core.FileMessageCallback;
import app.core.ConversationRecord;
import app.core.Dialog2;
import app.core.FormsManager;
import app.core.MessageEntry;
import app.core.ChatState2;
import app.core.FormSubmissionPublishMessage;
import app.core.FormInvitationPublishMessage;
import app.core.TextPublishMessage;
import app.core.StructuredContentPublishMessage;
import app.core.ServerMessage;
import app.core.UpsertOperation;
import app.core.DbOperation;
import app.core.UpdateOperation;
import app.core.InsertOperation;
import app.core.Logger4;
import app.core.ConfigurationIds;
import app.core.ConfigurationResources;
import app.core.ContentValuesUtils;
import app.core.TaskExecutor;
import app.core.DBUtilities;
import app.core.AsyncTask2;
import app.core.TimeUtils;
import app.core.BaseBubbleViewHolder;
import app.core.TtrManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an AsyncTask2.Task. Each constructor argument is stored in a field and read by
 * addMultipleMessages, so one instance carries everything needed for one batch.
 */
public final class AddMultipleMessagesTask implements AsyncTask2.Task {
    /**
     * Shared message store. It supplies the table, the listeners, the pending set and the consumer
     * state, and it is the object locked while entries are handed to the listener.
     */
    public final AmsMessages amsMessages;
    /**
     * Batch in server order. Order matters because an acknowledgement is compared with the entry
     * just before it, and firstSequence is taken from the first content event.
     */
    private ArrayList<ServerMessage> responseMessages;
    /**
     * Added to every server timestamp to get local times, so message rows and welcome rows share
     * one time base; for example, 10000 plus 250 gives 10250.
     */
    private long clockDiff;
    /**
     * Dialog whose rows are written. It is used in where clauses and new rows, while the welcome
     * checks and welcome ids use each response's own dialogId.
     */
    private String dialogId;
    /**
     * Compared with each response's originatorId to decide whether a message was sent by the
     * consumer or received from someone else.
     */
    private String consumerId;
    private String conversationId;
    private String brandId;
    /**
     * When false, entries are handed to the listener during processing. When true, the listener
     * instead gets a timestamp range after the transaction, and pending consumer rows are
     * reordered.
     */
    private boolean notifyUpdates;
    /**
     * Read for its state, type, conversation id and timestamps, but only when notifyUpdates is
     * false.
     */
    private Dialog2 dialog;
    /**
     * Chooses onQueryMessagesResult over onUpdateMessages when the range is reported.
     */
    private boolean firstNotification;
    /**
     * Stored in each new Form and passed to the unread-count callback.
     */
    private String ownerId;

    public AddMultipleMessagesTask(AmsMessages amsMessages, ArrayList<ServerMessage> responseMessages, long clockDiff, String dialogId, String consumerId, String conversationId, String brandId, boolean notifyUpdates, Dialog2 dialog, boolean firstNotification, String ownerId) {
        this.amsMessages = amsMessages;
        this.responseMessages = responseMessages;
        this.clockDiff = clockDiff;
        this.dialogId = dialogId;
        this.consumerId = consumerId;
        this.conversationId = conversationId;
        this.brandId = brandId;
        this.notifyUpdates = notifyUpdates;
        this.dialog = dialog;
        this.firstNotification = firstNotification;
        this.ownerId = ownerId;
    }

    /**
     * The returned value is always null, because addMultipleMessages returns null on every path;
     * the results are the database writes and the listener calls.
     */
    @Override
    public final Object execute() {
        return addMultipleMessages();
    }

    /**
     * Refines a consumer or agent type for link content. An agent text that contains a markdown
     * link becomes AGENT_MARKDOWN_HYPERLINK first. Otherwise the text is split on whitespace, and
     * if any single word fully matches the web URL or e-mail pattern, CONSUMER, CONSUMER_MASKED
     * and AGENT map to their URL variants. Any other type, or text with no matching word, is
     * returned unchanged.
     */
    private static MessagingChatMessage.MessageType getLinkMessageType(MessagingChatMessage.MessageType messageType, String text) {
        if (BaseBubbleViewHolder.MARKDOWN_LINK.matcher(text).find() && messageType == MessagingChatMessage.MessageType.AGENT) {
            return MessagingChatMessage.MessageType.AGENT_MARKDOWN_HYPERLINK;
        }
        // A link has to be a whole whitespace-separated word to count, because matches() is used
        // rather than find().
        String[] words = text.split("\\s+");
        ArrayList<String> links = new ArrayList<>();
        for (String word : words) {
            // The non-short-circuit | evaluates both matchers; only the combined result decides
            // whether the word is kept.
            if (Patterns.WEB_URL.matcher(word).matches() | Patterns.EMAIL_ADDRESS.matcher(word).matches()) {
                links.add(word);
            }
        }
        // True exactly when at least one word matched. The list of words is only used for this
        // count.
        if (links.toArray(new String[links.size()]).length > 0) {
            if (messageType == MessagingChatMessage.MessageType.CONSUMER) {
                return MessagingChatMessage.MessageType.CONSUMER_URL;
            }
            if (messageType == MessagingChatMessage.MessageType.CONSUMER_MASKED) {
                return MessagingChatMessage.MessageType.CONSUMER_URL_MASKED;
            }
            if (messageType == MessagingChatMessage.MessageType.AGENT) {
                return MessagingChatMessage.MessageType.AGENT_URL;
            }
        }
        return messageType;
    }

    /**
     * Returns null without doing anything when responseMessages is null. Otherwise the steps run
     * in a fixed order: gather operations, entries and status updates; possibly show entries;
     * normalize and run the operations in one transaction; handle pending consumer rows and report
     * the range; refresh unread state; start PostQueryTask. When notifyUpdates is false, listeners
     * receive entries before their rows are committed.
     */
    private Void addMultipleMessages() {
        if (responseMessages != null) {
            String startLog = "Start addMultipleMessages. num of commands = ".concat(String.valueOf(responseMessages.size()));
            Logger4.debug("AmsMessages", startLog, null);
            // Entries collected in batch order for the listener; welcome entries and message
            // entries share this list.
            ArrayList<MessageEntry> messageEntries = new ArrayList<>();
            // Status changes to apply to the shown entries. They are sorted before any display
            // call uses them.
            List<AmsMessages.StatusUpdate> statusUpdates = new ArrayList<>();
            // Queue of writes, run later in this order inside one transaction.
            ArrayList<DbOperation> operations = new ArrayList<>(responseMessages.size());
            // Sequences of content messages in this batch that isAgentMessage flags.
            // Acknowledgements for these sequences are not checked against the database.
            Set<Integer> localSequences = new HashSet<>();
            // firstSequence is the first content sequence, or the smallest acknowledged one if no
            // content came first. lastSequence is the largest seen, and lastAgentMsgSequence is
            // the latest sequence from a non-consumer sender. In each case -1 means none yet.
            int firstSequence = -1;
            int lastAgentMsgSequence = -1;
            int lastSequence = -1;
            // Highest acknowledged sequence per state that is new to both the batch and the
            // database. It is applied as one up-to-sequence update after the loop instead of per
            // sequence.
            int maxAcceptStatusSequence = -1;
            int maxReadStatusSequence = -1;
            for (int index = 0; index < responseMessages.size(); index++) {
                ServerMessage response = responseMessages.get(index);
                // A message without an event is logged and skipped, and every tracker stays
                // unchanged.
                if (response.event == null) {
                    Logger4.error("AmsMessages", ErrorCode.ERR_00000078, "received message with empty event! continuing to next message.. ", null);
                } else {
                    switch (response.event.type) {
                        case ContentEvent: {
                            // Sequence 0 is the first message of a dialog and also drives the
                            // welcome-message row. It still falls through to the normal message
                            // path below.
                            if (response.sequence == 0) {
                                long welcomeTime = response.serverTimestamp + clockDiff;
                                if (response.metadata != null && response.metadata.length() > 0) {
                                    // If no welcome row is stored yet, the metadata is scanned for
                                    // the first WelcomeMessage or Proactive entry and its row is
                                    // queued. If one is stored, only the stored row's time is
                                    // moved.
                                    if (!amsMessages.isWelcomeMessageStored(response.dialogId)) {
                                        for (int metadataIndex = 0; metadataIndex < response.metadata.length(); metadataIndex++) {
                                            try {
                                                JSONObject metadata = response.metadata.getJSONObject(metadataIndex);
                                                if (metadata == null) {
                                                    continue;
                                                }
                                                String metadataType = metadata.optString("type");
                                                // The type is matched case-insensitively, and
                                                // entries of any other type are skipped, so the scan
                                                // continues with the next entry.
                                                if (!"WelcomeMessage".equalsIgnoreCase(metadataType) && !"Proactive".equalsIgnoreCase(metadataType)) {
                                                    continue;
                                                }
                                                String welcomeType = metadata.optString("type");
                                                JSONObject event = metadata.optJSONObject("event");
                                                if (event == null) {
                                                    // An accepted entry without an event object ends the
                                                    // scan instead of moving on to later entries.
                                                    break;
                                                }
                                                String eventType = event.optString("type");
                                                String eventTypeLog = "eventType: " + eventType;
                                                Logger4.debug("AmsMessages", eventTypeLog, null);
                                                ContentType contentType = ContentType.text_plain;
                                                MessagingChatMessage.MessageState messageState = MessagingChatMessage.MessageState.RECEIVED;
                                                MessagingChatMessage.MessageType messageType = MessagingChatMessage.MessageType.BRAND;
                                                BasePublishMessage publishMessage;
                                                // Rich content uses the content field as structured
                                                // content of type AGENT_STRUCTURED_CONTENT. A plain
                                                // ContentEvent uses the message field as plain text,
                                                // keeping the BRAND and RECEIVED defaults. Any other
                                                // event type yields no message and ends the scan.
                                                if ("RichContentEvent".equalsIgnoreCase(eventType)) {
                                                    contentType = ContentType.text_structured_content;
                                                    messageType = MessagingChatMessage.MessageType.AGENT_STRUCTURED_CONTENT;
                                                    publishMessage = new StructuredContentPublishMessage(event.optString("content"));
                                                } else if ("ContentEvent".equalsIgnoreCase(eventType)) {
                                                    publishMessage = new TextPublishMessage(event.optString("message"));
                                                } else {
                                                    publishMessage = null;
                                                }
                                                if (publishMessage == null) {
                                                    break;
                                                }
                                                int welcomeSequence;
                                                // Proactive rows get sequence -5 and welcome rows
                                                // get -4, so each kind keeps its own row per dialog
                                                // under the dialog-and-sequence upsert below.
                                                if ("Proactive".equalsIgnoreCase(welcomeType)) {
                                                    welcomeSequence = -5;
                                                } else {
                                                    welcomeSequence = -4;
                                                }
                                                Dialog2 activeDialog = amsMessages.consumerState.dialogStore.getActiveDialog();
                                                long serverTimestamp = response.serverTimestamp;
                                                long clockDiff = this.clockDiff;
                                                // The event id is built from the dialog id, so
                                                // processing the same dialog again produces the same
                                                // id.
                                                String welcomeEventId = response.dialogId + "-wm";
                                                String addLog = "addWelcomeMessageToDB: " + Logger4.mask(publishMessage.getMessage()) + " made-up eventId: " + welcomeEventId;
                                                Logger4.debug("AmsMessages", addLog, null);
                                                // The upsert matches on the task's dialog and the
                                                // negative sequence; the placeholder branch below
                                                // may widen the clause.
                                                StringBuilder whereClause = new StringBuilder("(dialogId = ? AND serverSequence = ? )");
                                                MessagingChatMessage welcomeMessage = createMessage(publishMessage.getMessage(), messageState, messageType, response, welcomeEventId, contentType.getText());
                                                welcomeMessage.serverSequence = welcomeSequence;
                                                // The timestamp passed to amsMessages.getWelcomeTimestamp is 2 ms before the
                                                // first message's adjusted time. For example,
                                                // serverTimestamp 10000 and clock diff 250 give
                                                // 10248.
                                                welcomeMessage.timestamp = amsMessages.getWelcomeTimestamp(response.dialogId, serverTimestamp + clockDiff - 2L);
                                                ContentValues updateValues = AmsMessages.getContentValues(welcomeMessage);
                                                // insertValues is a copy that also carries eventId
                                                // for a new row. At execution the upsert merges
                                                // insertValues into updateValues.
                                                ContentValues insertValues = new ContentValues(updateValues);
                                                insertValues.put("eventId", welcomeMessage.eventId);
                                                boolean replacesPlaceholder;
                                                // For the currently active dialog, the clause also
                                                // matches the placeholder welcome row, and its
                                                // eventId is rewritten to the real one. The
                                                // placeholder is therefore replaced in place instead
                                                // of leaving two welcome rows.
                                                if (activeDialog != null && TextUtils.equals(activeDialog.dialogId, welcomeMessage.dialogId)) {
                                                    whereClause.append(" OR eventId = \"KEY_WELCOME_DIALOG_ID-wm\"");
                                                    updateValues.put("eventId", welcomeEventId);
                                                    replacesPlaceholder = true;
                                                } else {
                                                    replacesPlaceholder = false;
                                                }
                                                operations.add(new UpsertOperation(insertValues, updateValues, whereClause.toString(), new String[]{this.dialogId, String.valueOf(welcomeSequence)}));
                                                MessageEntry messageEntry = new MessageEntry(welcomeMessage, null, null);
                                                // The listener is told right away only in the
                                                // placeholder case. If a message already exists
                                                // after the welcome time, the shown welcome entry is
                                                // replaced; otherwise the entry is appended. In
                                                // either case the entry is still collected for the
                                                // later display step.
                                                if (replacesPlaceholder) {
                                                    if (amsMessages.hasMessageAfter(welcomeMessage.timestamp)) {
                                                        // Falls back to silentListener, so a listener call
                                                        // is made even when no listener is attached; the
                                                        // same fallback is used at every notification below.
                                                        AmsMessages.MessagesListener listener = amsMessages.listener;
                                                        if (listener == null) {
                                                            listener = amsMessages.silentListener;
                                                        }
                                                        listener.onReplaceWelcomeMessage(activeDialog.dialogId, messageEntry);
                                                    } else {
                                                        AmsMessages.MessagesListener listener = amsMessages.listener;
                                                        if (listener == null) {
                                                            listener = amsMessages.silentListener;
                                                        }
                                                        listener.onAddMessage(messageEntry);
                                                    }
                                                }
                                                messageEntries.add(messageEntry);
                                                // Only one welcome entry is taken per response, even
                                                // if later metadata entries also match.
                                                break;
                                            } catch (JSONException e) {
                                                // A parse failure for one metadata entry is logged,
                                                // and the scan moves on to the next entry.
                                                Logger4.error("AmsMessages", ErrorCode.ERR_0000016B, "Failed to parse metadata of welcome message", e);
                                            }
                                        }
                                    } else {
                                        AmsMessages messages = amsMessages;
                                        String[] whereArgs = new String[2];
                                        String dialogId = response.dialogId;
                                        // Uses the same 2 ms offset as a new welcome row, passed
                                        // through getWelcomeTimestamp, to update only the row
                                        // whose id is dialogId plus "-wm".
                                        long timestamp = response.serverTimestamp + clockDiff - 2L;
                                        whereArgs[0] = dialogId + "-wm";
                                        whereArgs[1] = dialogId;
                                        ContentValues values = new ContentValues();
                                        values.put("timeStamp", Long.valueOf(messages.getWelcomeTimestamp(dialogId, timestamp)));
                                        operations.add(new UpdateOperation(values, "eventId =? AND dialogId =? ", whereArgs));
                                    }
                                } else if (!amsMessages.hasMessageAfter(welcomeTime)) {
                                    // With no metadata, and nothing stored after the first
                                    // message's time, the time 2 ms earlier is recorded for
                                    // sequence -4; for example, a welcome time of 10250 records
                                    // 10248.
                                    AmsMessages.setSequenceTimestamp(amsMessages, response.dialogId, -4, welcomeTime - 2L);
                                }
                            }
                            // Every ContentEvent, sequence 0 included, takes this path to become a
                            // normal message row.
                            BasePublishMessage publishMessage;
                            if (response.event.message != null) {
                                publishMessage = response.event.message;
                            } else {
                                publishMessage = null;
                            }
                            // Non-text payloads always pass. Text payloads need non-empty text;
                            // otherwise the event is logged and no tracker moves.
                            if (publishMessage != null && (publishMessage.getType() != BasePublishMessage.PublishMessageType.TEXT || !TextUtils.isEmpty(publishMessage.getMessage()))) {
                                ContentType fromString = ContentType.fromString(response.event.contentType);
                                MessagingChatMessage.MessageType messageType;
                                MessagingChatMessage.MessageState messageState;
                                // A sender counts as another party only when its id differs from
                                // consumerId and its role is not CONSUMER. Controllers become
                                // CONTROLLER_SYSTEM; other senders are typed through
                                // getMessageContentTypeForAgent.
                                if (!TextUtils.equals(this.consumerId, response.originatorId) && (response.originator == null || response.originator.role != Participants.ParticipantRole.CONSUMER)) {
                                    if (response.originator != null && response.originator.role == Participants.ParticipantRole.CONTROLLER) {
                                        messageType = MessagingChatMessage.MessageType.CONTROLLER_SYSTEM;
                                    } else {
                                        messageType = MessagingChatMessage.MessageType.getMessageContentTypeForAgent(response, fromString);
                                        // An agent message resets the effective TTR on the
                                        // conversation and, through a TtrManager, for the brand of
                                        // the dialog that dialogsById returns for the conversation
                                        // id.
                                        ConversationRecord conversation = amsMessages.consumerState.conversationStore.findConversation(this.conversationId);
                                        if (conversation != null) {
                                            conversation.offHoursTimer.resetEffectiveTtr();
                                        }
                                        DialogManager dialogs = amsMessages.consumerState.dialogStore;
                                        String conversationId = this.conversationId;
                                        Dialog2 dialog = dialogs.dialogsById.get(conversationId);
                                        if (dialog != null) {
                                            new TtrManager(dialog.brandId).resetEffectiveTtr();
                                        }
                                        // Remembered so that a later acknowledgement from a
                                        // non-consumer for this sequence can be ignored.
                                        // Controller messages do not update it.
                                        lastAgentMsgSequence = response.sequence;
                                    }
                                    messageState = MessagingChatMessage.MessageState.RECEIVED;
                                } else {
                                    // Consumer messages are typed through
                                    // getMessageContentTypeForConsumer and stored as SENT.
                                    messageType = MessagingChatMessage.MessageType.getMessageContentTypeForConsumer(response, fromString);
                                    messageState = MessagingChatMessage.MessageState.SENT;
                                }
                                MessagingChatMessage message = addMessage(operations, messageEntries, messageState, messageType, response, publishMessage, fromString);
                                // keepQuickReplies runs for every added message; the replies it
                                // keeps are saved once, after the loop.
                                AmsMessages.keepQuickReplies(amsMessages, brandId, response, message.type, this.dialogId);
                                if (firstSequence == -1) {
                                    firstSequence = response.sequence;
                                }
                                lastSequence = response.sequence;
                                // Only messages flagged by isAgentMessage are recorded as local,
                                // which lets their acknowledgements skip the database lookup.
                                if (AmsMessages.isAgentMessage(response)) {
                                    localSequences.add(response.sequence);
                                }
                                break;
                            }
                            String emptyLog = "Text message received in query messages is empty :| shouldn't happen! dialogId = " + this.dialogId + " , sequence = " + response.sequence;
                            Logger4.error("AmsMessages", ErrorCode.ERR_00000079, emptyLog, null);
                            break;
                        }
                        // Rich content is always typed AGENT_STRUCTURED_CONTENT with structured
                        // content type, and only the state depends on the sender. Unlike
                        // ContentEvent, only the originator id is compared, with no role check,
                        // and the sequence is never added to localSequences.
                        case RichContentEvent: {
                            BasePublishMessage publishMessage;
                            if (response.event.message != null) {
                                publishMessage = response.event.message;
                            } else {
                                publishMessage = null;
                            }
                            if (publishMessage != null && (publishMessage.getType() != BasePublishMessage.PublishMessageType.TEXT || !TextUtils.isEmpty(publishMessage.getMessage()))) {
                                ContentType structuredContentType = ContentType.text_structured_content;
                                MessagingChatMessage.MessageType messageType = MessagingChatMessage.MessageType.AGENT_STRUCTURED_CONTENT;
                                MessagingChatMessage.MessageState messageState;
                                if (TextUtils.equals(this.consumerId, response.originatorId)) {
                                    messageState = MessagingChatMessage.MessageState.SENT;
                                } else {
                                    messageState = MessagingChatMessage.MessageState.RECEIVED;
                                    ConversationRecord conversation = amsMessages.consumerState.conversationStore.findConversation(this.conversationId);
                                    if (conversation != null) {
                                        conversation.offHoursTimer.resetEffectiveTtr();
                                    }
                                    DialogManager dialogs = amsMessages.consumerState.dialogStore;
                                    String conversationId = this.conversationId;
                                    Dialog2 dialog = dialogs.dialogsById.get(conversationId);
                                    if (dialog != null) {
                                        new TtrManager(dialog.brandId).resetEffectiveTtr();
                                    }
                                    // Set for any sender other than the consumer id, so a later
                                    // agent acknowledgement of this structured message is also
                                    // ignored.
                                    lastAgentMsgSequence = response.sequence;
                                }
                                MessagingChatMessage message = addMessage(operations, messageEntries, messageState, messageType, response, publishMessage, structuredContentType);
                                AmsMessages.keepQuickReplies(amsMessages, brandId, response, message.type, this.dialogId);
                                if (firstSequence == -1) {
                                    firstSequence = response.sequence;
                                }
                                lastSequence = response.sequence;
                                break;
                            }
                            String emptyLog = "Text message received in query messages is empty :| shouldn't happen! dialogId = " + this.dialogId + " , sequence = " + response.sequence;
                            Logger4.error("AmsMessages", ErrorCode.ERR_0000007A, emptyLog, null);
                            break;
                        }
                        case AcceptStatusEvent: {
                            // The status is mapped to a message state. A status that maps to null
                            // is logged, and the event is skipped without touching any tracker.
                            MessagingChatMessage.MessageState messageState = AmsMessages.toMessageState(response.event.status);
                            int[] sequences = response.event.sequenceList;
                            if (messageState == null) {
                                String nullStateLog = "messageState is null :| shouldn't happen! original status: " + response.event.status + ", dialogId = " + this.dialogId + " , sequence = " + Arrays.toString(sequences);
                                Logger4.error("AmsMessages", ErrorCode.ERR_0000007B, nullStateLog, null);
                                break;
                            }
                            // The entry just before this one in the batch, or null for the first
                            // entry, is used to spot an immediate single-sequence acknowledgement.
                            int previousIndex = index - 1;
                            ServerMessage previous;
                            if (previousIndex >= 0) {
                                previous = responseMessages.get(previousIndex);
                            } else {
                                previous = null;
                            }
                            // An acknowledgement that lists exactly one sequence is dropped when
                            // it directly follows, in this batch, the message it acknowledges and
                            // that message was flagged by isAgentMessage.
                            if (previous != null && AmsMessages.isAgentMessage(previous) && (sequences.length == 1 && sequences[0] == previous.sequence)) {
                                break;
                            }
                            // An acknowledgement from a non-consumer is ignored when its first
                            // listed sequence is the last agent message seen in this batch; only
                            // the first element is compared.
                            if (!TextUtils.equals(this.consumerId, response.originatorId) && sequences[0] == lastAgentMsgSequence) {
                                String ignoreLog = "AcceptStatusEvent received from agent for agent message. we ignore this event. lastAgentMsgSequence = ".concat(String.valueOf(lastAgentMsgSequence));
                                Logger4.debug("AmsMessages", ignoreLog, null);
                                break;
                            }
                            // newSequences keeps sequences that are neither remembered from this
                            // batch nor returned by amsMessages.getStoredSequences. That lookup runs at most once per
                            // event, and only if some sequence is not local.
                            List<Integer> newSequences = new ArrayList<>();
                            if (sequences != null) {
                                List<Integer> storedSequences = null;
                                // For example, with sequences {3, 4}, where 3 is local and 4 is
                                // absent from the database, newSequences is {4}. A sequence found
                                // in the database is dropped.
                                for (int sequence : sequences) {
                                    if (!localSequences.contains(sequence)) {
                                        if (storedSequences == null) {
                                            storedSequences = amsMessages.getStoredSequences(this.dialogId, sequences);
                                        }
                                        String dbSequenceLog = "DB SEQUENCE ".concat(String.valueOf(storedSequences));
                                        Logger4.info("AmsMessages", dbSequenceLog, null);
                                        if (!storedSequences.contains(sequence)) {
                                            newSequences.add(Integer.valueOf(sequence));
                                        }
                                    }
                                }
                            }
                            // Only the first and last elements set the bounds. For {9, 7, 5}, max
                            // starts as 9 and min as 5, and no swap happens; for {5, 7, 9}, the
                            // swap gives the same result. Middle values never change the bounds.
                            if (sequences != null && sequences.length > 0) {
                                int length = sequences.length;
                                int maxSequence = sequences[0];
                                int minSequence = sequences[length - 1];
                                if (maxSequence <= minSequence) {
                                    int swap = maxSequence;
                                    maxSequence = minSequence;
                                    minSequence = swap;
                                }
                                // Fast path: a READ or RECEIVED event whose max is above the
                                // tracked value and new only raises the tracked max, and no
                                // per-sequence update is queued. Any other case, including a max
                                // already stored or another state, falls through to explicit
                                // updates.
                                if (messageState == MessagingChatMessage.MessageState.READ && maxReadStatusSequence < maxSequence && newSequences.contains(maxSequence)) {
                                    maxReadStatusSequence = maxSequence;
                                } else if (messageState == MessagingChatMessage.MessageState.RECEIVED && maxAcceptStatusSequence < maxSequence && newSequences.contains(maxSequence)) {
                                    maxAcceptStatusSequence = maxSequence;
                                } else {
                                    // Update in chunks of at most 996 sequences, each with two extra bound arguments
                                    for (int offset = 0; offset < length; offset += 996) {
                                        int chunkSize = length - offset;
                                        if (chunkSize > 996) {
                                            chunkSize = 996;
                                        }
                                        int[] chunk;
                                        // A single chunk reuses the original array. Otherwise the
                                        // part is copied into a fresh array, and only its first
                                        // chunkSize slots are read.
                                        if (chunkSize == length) {
                                            chunk = sequences;
                                        } else {
                                            chunk = new int[997];
                                            System.arraycopy(sequences, offset, chunk, 0, chunkSize);
                                        }
                                        ContentValues contentValues = new ContentValues();
                                        StringBuilder selection = new StringBuilder();
                                        // Two leading arguments, the dialog and the state ordinal,
                                        // then one placeholder argument per sequence in the chunk.
                                        String[] selectionArgs = new String[chunkSize + 2];
                                        String dialogId = this.dialogId;
                                        contentValues.put("status", Integer.valueOf(messageState.ordinal()));
                                        selectionArgs[0] = String.valueOf(dialogId);
                                        selectionArgs[1] = String.valueOf(messageState.ordinal());
                                        // The status < ordinal condition leaves rows already at
                                        // this state or a later one in the enum order unchanged,
                                        // so a row is never moved back.
                                        selection.append("dialogId =? AND status <?  AND ");
                                        selection.append("serverSequence in (");
                                        TreeSet<Integer> changedSequences = new TreeSet<>();
                                        for (int chunkIndex = 0; chunkIndex < chunkSize; chunkIndex++) {
                                            selectionArgs[chunkIndex + 2] = String.valueOf(chunk[chunkIndex]);
                                            selection.append("?");
                                            // Only sequences new to both the batch and the
                                            // database are reported as changed in this chunk's
                                            // StatusUpdate; stored sequences are still updated in
                                            // the database.
                                            if (newSequences.contains(chunk[chunkIndex])) {
                                                changedSequences.add(chunk[chunkIndex]);
                                            }
                                            if (chunkIndex != chunkSize - 1) {
                                                selection.append(",");
                                            }
                                        }
                                        StringBuilder fullSelection = selection.append(")");
                                        // Passes -1 where the up-to-sequence updates after the
                                        // loop pass their max sequence.
                                        statusUpdates.add(new AmsMessages.StatusUpdate(dialogId, changedSequences, messageState, -1, (byte) 0));
                                        operations.add(new UpdateOperation(contentValues, fullSelection.toString(), selectionArgs));
                                    }
                                }
                                // Acknowledgements also widen the reported range: firstSequence
                                // takes min if it is still unset, and lastSequence takes max if
                                // that is larger.
                                if (firstSequence == -1) {
                                    firstSequence = minSequence;
                                }
                                if (lastSequence < maxSequence) {
                                    lastSequence = maxSequence;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            String sizeLog = "dialogId = " + this.dialogId + ", responseMessages.size()  = " + responseMessages.size();
            Logger4.debug("AmsMessages", sizeLog, null);
            // Quick replies kept during the loop are saved and cleared only when the dialog is not
            // closed; otherwise they remain on amsMessages.
            if (amsMessages.quickReplies != null && !SdkInstance.getInstance().messaging.isDialogClosed(this.dialogId)) {
                Logger4.debug("AmsMessages", "QuickReplies exist in the received message, write to SharedPrefs", null);
                amsMessages.quickReplies.save();
                amsMessages.quickReplies = null;
            }
            // The read max is applied first, and the accept max only if it is above the read max.
            // For example, read 8 with accept 6 queues only the READ update, while read -1 with
            // accept 6 queues only the RECEIVED update.
            if (maxReadStatusSequence >= 0) {
                String readLog = "dialogId = " + this.dialogId + ", maxReadStatusSequence = " + maxReadStatusSequence;
                Logger4.debug("AmsMessages", readLog, null);
                statusUpdates.add(new AmsMessages.StatusUpdate(this.dialogId, new TreeSet<>(), MessagingChatMessage.MessageState.READ, maxReadStatusSequence, (byte) 0));
                operations.add(AmsMessages.updateStatusUpToSequence(this.dialogId, MessagingChatMessage.MessageState.READ, maxReadStatusSequence));
            }
            if (maxAcceptStatusSequence >= 0 && maxAcceptStatusSequence > maxReadStatusSequence) {
                String acceptLog = "dialogId = " + this.dialogId + ", maxAcceptStatusSequence = " + maxAcceptStatusSequence;
                Logger4.debug("AmsMessages", acceptLog, null);
                statusUpdates.add(new AmsMessages.StatusUpdate(this.dialogId, new TreeSet<>(), MessagingChatMessage.MessageState.RECEIVED, maxAcceptStatusSequence, (byte) 0));
                operations.add(AmsMessages.updateStatusUpToSequence(this.dialogId, MessagingChatMessage.MessageState.RECEIVED, maxAcceptStatusSequence));
            }
            // Sorted with StatusUpdateComparator before any display call applies them to entries.
            Collections.sort(statusUpdates, new StatusUpdateComparator());

            // Display decisions and listener calls happen while holding the amsMessages lock, so
            // other code that synchronizes on amsMessages waits until this block ends.
            synchronized (amsMessages) {
                display: {
                    // Immediate display happens only when notifyUpdates is false; otherwise the
                    // range report after the transaction informs the listener.
                    if (!this.notifyUpdates) {
                        LPConversationsHistoryStateToDisplay historyState = amsMessages.consumerState.viewParams.historyStateToDisplay;
                        // For an open dialog, entries are shown unless history display is set to
                        // CLOSE; no redraw follows.
                        if (dialog.state == DialogState.OPEN) {
                            if (historyState != LPConversationsHistoryStateToDisplay.CLOSE) {
                                AmsMessages.showEntries(amsMessages, brandId, messageEntries, statusUpdates);
                            }
                        } else {
                            // For a closed post-survey dialog, when no post-survey dialog is known
                            // and these entries are newer than the latest shown, they are
                            // displayed with a redraw if history is not OPEN and within max days.
                            // The block then ends, so the main-dialog checks are skipped.
                            if (dialog.dialogType == DialogType.POST_SURVEY) {
                                AmsMessages messages = amsMessages;
                                // The flag is computed once through hasDialogOfType(POST_SURVEY) and then reused
                                // on later batches.
                                if (!messages.hasPostSurveyDialog) {
                                    messages.hasPostSurveyDialog = messages.hasDialogOfType(DialogType.POST_SURVEY);
                                }
                                // getLatestEntryTimestamp is compared with getLatestTimestamp to
                                // tell whether this batch is newer than what is already shown.
                                if (!messages.hasPostSurveyDialog && AmsMessages.getLatestEntryTimestamp(messageEntries).longValue() > amsMessages.getLatestTimestamp().longValue()) {
                                    if (historyState != LPConversationsHistoryStateToDisplay.OPEN && isWithinHistoryDays(dialog)) {
                                        AmsMessages.showEntries(amsMessages, brandId, messageEntries, statusUpdates);
                                        AmsMessages.redrawHistory(amsMessages, dialog);
                                    }
                                    break display;
                                }
                            }
                            // Reached for closed dialogs of other types, and for post-survey cases
                            // the branch above did not handle.
                            AmsMessages messages = amsMessages;
                            // Like the post-survey flag, this is computed through hasDialogOfType
                            // once and then reused on later batches.
                            if (!messages.hasMainDialog) {
                                messages.hasMainDialog = messages.hasDialogOfType(DialogType.MAIN);
                            }
                            // Entries not newer than amsMessages.getLatestTimestamp() are sorted by time and delivered in
                            // one call. This requires the dialog's conversation to be found, history
                            // not set to CLOSE, and the dialog to be within the max-days window.
                            if (messages.hasMainDialog && AmsMessages.getLatestEntryTimestamp(messageEntries).longValue() <= amsMessages.getLatestTimestamp().longValue()) {
                                if (amsMessages.consumerState.conversationStore.findConversation(dialog.conversationId) != null && historyState != LPConversationsHistoryStateToDisplay.CLOSE && isWithinHistoryDays(dialog)) {
                                    Collections.sort(messageEntries, MessageEntry::compareByTime);
                                    AmsMessages.applyStatusUpdates(messageEntries, statusUpdates);
                                    AmsMessages amsMessages = this.amsMessages;
                                    AmsMessages.MessagesListener listener = amsMessages.listener;
                                    (listener == null ? amsMessages.silentListener : listener).onAddMessages(messageEntries);
                                    AmsMessages.redrawHistory(this.amsMessages, dialog);
                                }
                            } else if (historyState != LPConversationsHistoryStateToDisplay.OPEN && isWithinHistoryDays(dialog)) {
                                AmsMessages.showEntries(amsMessages, brandId, messageEntries, statusUpdates);
                                AmsMessages.redrawHistory(amsMessages, dialog);
                            }
                        }
                    }
                }
            }
            // Every queued operation's values are normalized with ContentValuesUtils.prepare
            // before the transaction. Type 0 is handled as an insert, type 1 as an update and type
            // 2 as an upsert with both value sets; other types are left alone.
            Iterator<DbOperation> it = operations.iterator();
            while (it.hasNext()) {
                DbOperation next = it.next();
                switch (next.getOperationType()) {
                    case 0: {
                        DbOperation insertOperation;
                        if (next instanceof InsertOperation) {
                            insertOperation = (InsertOperation) next;
                        } else {
                            insertOperation = null;
                        }
                        if (insertOperation != null && insertOperation.values != null) {
                            ContentValuesUtils.prepare(insertOperation.values);
                        }
                        break;
                    }
                    case 1: {
                        DbOperation updateOperation;
                        if (next instanceof UpdateOperation) {
                            updateOperation = (UpdateOperation) next;
                        } else {
                            updateOperation = null;
                        }
                        if (updateOperation != null && updateOperation.values != null) {
                            ContentValuesUtils.prepare(updateOperation.values);
                        }
                        break;
                    }
                    case 2: {
                        UpsertOperation upsertOperation;
                        if (next instanceof UpsertOperation) {
                            upsertOperation = (UpsertOperation) next;
                        } else {
                            upsertOperation = null;
                        }
                        if (upsertOperation != null && upsertOperation.insertValues != null) {
                            ContentValuesUtils.prepare(upsertOperation.insertValues);
                        }
                        if (upsertOperation != null && upsertOperation.values != null) {
                            ContentValuesUtils.prepare(upsertOperation.values);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // All queued operations run in one transaction in queue order, so welcome, message and
            // status writes commit together. An exception skips setTransactionSuccessful, so
            // ending the transaction discards every write of the batch.
            DBUtilities dbUtilities = amsMessages.table;
            SQLiteDatabase writableDatabase = dbUtilities.helper.getWritableDatabase();
            try {
                writableDatabase.beginTransaction();
                Logger4.debug("DBUtilities", "Transaction started", null);
                Iterator<DbOperation> it2 = operations.iterator();
                while (it2.hasNext()) {
                    DbOperation next2 = it2.next();
                    switch (next2.getOperationType()) {
                        case 0:
                            // onResult receives the new row id, so result listeners attached in
                            // addMessage, such as FileMessageCallback, act once the row is
                            // written.
                            next2.onResult(writableDatabase.insertWithOnConflict(dbUtilities.tableName, null, next2.values, 4));
                            break;
                        case 1:
                            UpdateOperation updateOperation = (UpdateOperation) next2;
                            // Updates report no result to their operation, so a listener attached
                            // to an UpdateOperation is never called here.
                            writableDatabase.update(dbUtilities.tableName, updateOperation.values, updateOperation.whereClause, updateOperation.whereArgs);
                            break;
                        case 2:
                            UpsertOperation upsertOperation = (UpsertOperation) next2;
                            ContentValues insertValues = upsertOperation.insertValues;
                            ContentValues updateValues = upsertOperation.values;
                            // Merged so that the update side also carries eventId and every
                            // inserted column.
                            updateValues.putAll(insertValues);
                            long rowId = dbUtilities.upsert(writableDatabase, insertValues, updateValues, upsertOperation.whereClause, upsertOperation.whereArgs);
                            // onResult is only called for a real row id; -1 is not forwarded.
                            if (rowId != -1L) {
                                next2.onResult(rowId);
                            }
                            break;
                        default:
                            break;
                    }
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                // A failure while ending the transaction is logged and not rethrown, so the steps
                // below still run.
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e) {
                    Logger4.info("DBUtilities", "Error while ending transaction: ", e);
                }
            }
            // The range starts at 0 when the first sequence is 0, 1 or unset (-1); for example, 7
            // stays 7.
            int fromSequence = firstSequence <= 1 ? 0 : firstSequence;
            // For each consumer message still pending in messages.getPending, the "-mm" row is moved to 1
            // ms after the message so it sorts directly after it. The id is removed from the
            // pending set, which is saved again afterwards. This write happens outside the
            // transaction above.
            if (this.notifyUpdates) {
                AmsMessages messages = amsMessages;
                boolean firstNotification = this.firstNotification;
                String dialogId = this.dialogId;
                // The pending set is read once for the consumer's brand and written back after the
                // loop, even when nothing was removed.
                Set<String> pendingEventIds = messages.getPending(messages.consumerState.brandId);
                Iterator<MessageEntry> it3 = messageEntries.iterator();
                while (it3.hasNext()) {
                    MessagingChatMessage chatMessage = it3.next().record;
                    String processLog = "OfflineMessaging. Process offline message: " + chatMessage.eventId;
                    Logger4.debug("AmsMessages", processLog, null);
                    // Only consumer messages from this batch can clear a pending id and move its
                    // "-mm" row.
                    if (MessagingChatMessage.MessageType.isConsumer(chatMessage.type)) {
                        String eventId = chatMessage.eventId;
                        long timeStamp = chatMessage.timestamp;
                        if (pendingEventIds.contains(eventId)) {
                            pendingEventIds.remove(eventId);
                            String reorderLog = "Reorder masked message for offline message: ".concat(String.valueOf(eventId));
                            Logger4.debug("AmsMessages", reorderLog, null);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("timeStamp", Long.valueOf(1L + timeStamp));
                            String[] whereArgs = {eventId + "-mm"};
                            DBUtilities maskedDb = messages.table;
                            // A direct update on the writable database; the row count is only
                            // logged, and the listener is told even when no row matched.
                            int update = maskedDb.helper.getWritableDatabase().update(maskedDb.tableName, contentValues, "eventId = ?", whereArgs);
                            String finishedLog = "Reordering of masked message finished. Rows count: " + update + ", args: " + Arrays.toString(whereArgs);
                            Logger4.debug("AmsMessages", finishedLog, null);
                            AmsMessages.MessagesListener listener = messages.listener;
                            if (listener == null) {
                                listener = messages.silentListener;
                            }
                            listener.onUpdateMessageTimestamp(eventId, timeStamp);
                        }
                    }
                }
                messages.savePending(messages.consumerState.brandId, pendingEventIds);
                // Sequences are turned into timestamps and swapped if reversed, so the listener
                // always receives a range with from no later than to.
                long fromTimestamp = messages.getTimestampOfSequence(dialogId, fromSequence);
                long toTimestamp = messages.getTimestampOfSequence(dialogId, lastSequence);
                if (fromTimestamp > toTimestamp) {
                    long swap = fromTimestamp;
                    fromTimestamp = toTimestamp;
                    toTimestamp = swap;
                }
                // The first notification reports a query result through onQueryMessagesResult. Later
                // notifications report an update through onUpdateMessages.
                if (firstNotification) {
                    Logger4.debug("AmsMessages", "updateMessages first notification event. onQueryMessagesResult ", null);
                    AmsMessages.MessagesListener listener = messages.listener;
                    (listener == null ? messages.silentListener : listener).onQueryMessagesResult(fromTimestamp, toTimestamp);
                } else {
                    Logger4.debug("AmsMessages", "updateMessages NOT first notification event. onUpdateMessages ", null);
                    AmsMessages.MessagesListener listener = messages.listener;
                    (listener == null ? messages.silentListener : listener).onUpdateMessages(fromTimestamp, toTimestamp);
                }
            }
            AmsMessages messages = amsMessages;
            String ownerId = this.ownerId;
            String dialogId = this.dialogId;
            String brandId = this.brandId;
            // In readAckMode a ClearUnreadRequest is sent. Otherwise unread counts are refreshed:
            // the first call creates the shared map and sends a request, and later calls sum the
            // cached counts and post the callback with that total on the main thread.
            if (ConfigurationResources.getBoolean(ConfigurationIds.bool.readAckMode)) {
                if (ConfigurationResources.getBoolean(ConfigurationIds.bool.readAckMode)) {
                    new ClearUnreadRequest(messages.consumerState, brandId).send();
                }
            } else {
                try {
                    UnreadCountRequest request = new UnreadCountRequest(messages.consumerState, brandId, null, null, new UnreadMessagesCallback(messages, dialogId, brandId, ownerId));
                    if (UnreadCountRequest.unreadCounts == null) {
                        UnreadCountRequest.unreadCounts = new HashMap<>();
                        request.send();
                    } else {
                        // For example, cached counts of 2 and 3 post a total of 5 without a
                        // network request.
                        int total = 0;
                        for (String key : UnreadCountRequest.unreadCounts.keySet()) {
                            total = total + UnreadCountRequest.unreadCounts.get(key).intValue();
                        }
                        if (request.callback != null) {
                            Infra.instance.postOnMainThread(new UnreadCountCallbackTask(request, total));
                        }
                    }
                } catch (Exception e) {
                    Logger4.error("AmsMessages", ErrorCode.ERR_00000082, "sendReadAckToPusherIfRequired: Failed to send read acknowledgement to pusher. ", e);
                }
            }
            // Started last, after the writes, the display step and the notifications.
            TaskExecutor.execute(new PostQueryTask(amsMessages, this.conversationId, this.consumerId, this.brandId));
        }
        return null;
    }

    /**
     * A maxDays of -1 disables the limit. Otherwise the dialog's end or start timestamp, chosen by
     * maxDaysDateType, must be after now minus maxDays days. For example, maxDays 7 puts the
     * cutoff 604,800,000 ms before now, and a timestamp exactly at the cutoff fails.
     */
    private boolean isWithinHistoryDays(Dialog2 dialog) {
        ChatState2 historySettings = amsMessages.consumerState.viewParams;
        int maxDays = historySettings.maxDays;
        boolean inRange = true;
        if (maxDays == -1) {
            return true;
        }
        LPConversationHistoryMaxDaysDateType dateType = historySettings.maxDaysDateType;
        long currentTimeMillis = System.currentTimeMillis();
        // The L suffix makes the day multiplication long, so large maxDays values do not overflow
        // int.
        return (dateType == LPConversationHistoryMaxDaysDateType.endConversationDate ? dialog.endTimestamp : dialog.startTimestamp)
                <= currentTimeMillis - maxDays * 86400000L ? false : inRange;
    }

    /**
     * Queues the write for one message and adds its entry. Without an event id, a generated id is
     * upserted keyed on dialog and sequence, so repeats update the same row. An existing event id
     * is updated only when getChangedContentValues reports changed columns. A new event id is inserted. FILE messages
     * get a FileMessageCallback on the queued operation.
     */
    private MessagingChatMessage addMessage(ArrayList<DbOperation> operations, ArrayList<MessageEntry> messageEntries, MessagingChatMessage.MessageState messageState,
            MessagingChatMessage.MessageType messageType, ServerMessage response, BasePublishMessage publishMessage, ContentType contentType) {
        String eventId = response.eventId;
        MessagingChatMessage message;
        if (TextUtils.isEmpty(eventId)) {
            // A newly generated id is used because the response has none.
            String newEventId = TimeUtils.newMessageId();
            String noEventIdLog = "no event id for message: " + Logger4.mask(publishMessage.getMessage()) + " creating event id: " + newEventId;
            Logger4.debug("AmsMessages", noEventIdLog, null);
            message = createMessage(publishMessage.getMessage(), messageState, messageType, response, newEventId, contentType.getText());
            ContentValues updateValues = AmsMessages.getContentValues(message);
            ContentValues insertValues = new ContentValues(updateValues);
            insertValues.put("eventId", message.eventId);
            // Keyed by the task's dialog and the response sequence, so repeating the same sequence
            // updates that row instead of adding another.
            String[] whereArgs = {dialogId, String.valueOf(response.sequence)};
            DbOperation operation = new UpsertOperation(insertValues, updateValues, "dialogId = ? AND serverSequence = ?", whereArgs);
            String messageEventId = message.eventId;
            if (publishMessage.getType() == BasePublishMessage.PublishMessageType.FILE) {
                String conversationId = this.conversationId;
                operation.setResultListener(new FileMessageCallback(this, operation, messageEventId, publishMessage, conversationId));
            }
            // handleForm may queue its own update before this message's operation, so that update
            // runs first in the transaction.
            handleForm(publishMessage, message, brandId, operations);
            operations.add(operation);
        } else {
            String[] whereArgs = new String[1];
            message = createMessage(publishMessage.getMessage(), messageState, messageType, response, eventId, contentType.getText());
            DBUtilities dbUtilities = amsMessages.table;
            whereArgs[0] = message.eventId;
            // Looks up an existing row by event id right away, outside the batch transaction. Rows
            // queued earlier in this batch are not visible to this query yet.
            Cursor cursor = dbUtilities.query(null, "eventId = ?", whereArgs, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values;
                try {
                    // Whether the id is pending for the brand is passed to
                    // getChangedContentValues, and the cursor is closed even if that call throws.
                    values = AmsMessages.getChangedContentValues(message, cursor, amsMessages.getPending(brandId).contains(message.eventId));
                } finally {
                    cursor.close();
                }
                if (values.size() > 0) {
                    String updateLog = "Updating message: This message need to be update with message: " + Logger4.mask(message);
                    Logger4.debug("AmsMessages", updateLog, null);
                    String[] updateArgs = {String.valueOf(message.eventId)};
                    DbOperation operation = new UpdateOperation(values, "eventId=?", updateArgs);
                    String messageEventId = message.eventId;
                    if (publishMessage.getType() == BasePublishMessage.PublishMessageType.FILE) {
                        String conversationId = this.conversationId;
                        operation.setResultListener(new FileMessageCallback(this, operation, messageEventId, publishMessage, conversationId));
                    }
                    handleForm(publishMessage, message, brandId, operations);
                    operations.add(operation);
                } else {
                    String skipLog = "Updating message: Skip updating this message since its already exist" + Logger4.mask(message);
                    Logger4.debug("AmsMessages", skipLog, null);
                    // For a sequence-0 message that is already stored unchanged, setSequenceTimestamp is
                    // still called with -5 and timestamp 0.
                    if (message.serverSequence == 0) {
                        // Called with -5 and timestamp 0 only on this unchanged path; the insert
                        // and update paths do not call it.
                        AmsMessages.setSequenceTimestamp(amsMessages, dialogId, -5, 0L);
                    }
                }
            } else {
                // A null or empty cursor means the event id is new, so a plain insert is queued.
                if (cursor != null) {
                    cursor.close();
                }
                ContentValues values = AmsMessages.getContentValues(message);
                values.put("eventId", message.eventId);
                DbOperation operation = new InsertOperation(values);
                String messageEventId = message.eventId;
                if (publishMessage.getType() == BasePublishMessage.PublishMessageType.FILE) {
                    String conversationId = this.conversationId;
                    operation.setResultListener(new FileMessageCallback(this, operation, messageEventId, publishMessage, conversationId));
                }
                handleForm(publishMessage, message, brandId, operations);
                operations.add(operation);
            }
        }
        // The avatar comes from the cached profile of the originator and is null when that profile
        // is unknown. The entry is added on every path, including skipped updates.
        UserProfile profile = amsMessages.consumerState.repository.usersById.get(message.originatorId);
        String profileValue = profile != null ? profile.avatarUrl : null;
        messageEntries.add(new MessageEntry(message, profileValue, null));
        return message;
    }

    /**
     * Builds the row model with local time serverTimestamp + clockDiff, the task's dialogId and
     * the response sequence. Only CONSUMER, CONSUMER_MASKED and AGENT pass through
     * getLinkMessageType; other types are kept as given. Encryption is set to NONE.
     */
    private MessagingChatMessage createMessage(String text, MessagingChatMessage.MessageState messageState,
            MessagingChatMessage.MessageType messageType, ServerMessage response, String eventId, String contentType) {
        String originatorId = response.originatorId;
        long serverTimestamp = response.serverTimestamp;
        long clockDiff = this.clockDiff;
        String dialogId = this.dialogId;
        MessagingChatMessage message;
        message = new MessagingChatMessage(originatorId, text, serverTimestamp + clockDiff, dialogId, eventId,
                messageType == MessagingChatMessage.MessageType.CONSUMER
                || messageType == MessagingChatMessage.MessageType.CONSUMER_MASKED
                || messageType == MessagingChatMessage.MessageType.AGENT ? getLinkMessageType(messageType, text) : messageType, messageState, response.sequence, contentType,
                EncryptionVersion.NONE);
        String createLog = "creating message '" + Logger4.mask(text) + "', seq: " + response.sequence + ", at time: " + response.serverTimestamp
                + ", dialogId: " + this.dialogId + ", clock diff: " + this.clockDiff + " = " + (response.serverTimestamp + this.clockDiff);
        Logger4.debug("AmsMessages", createLog, null);
        return message;
    }

    /**
     * Form invitations register a new Form under the invitation id. Submissions for a known
     * invitation mark the form submitted and queue an update that sets the SUBMITTED state on the
     * row whose eventId equals form.b. Other payload types change nothing.
     */
    private void handleForm(BasePublishMessage publishMessage, MessagingChatMessage message, String brandId, ArrayList<DbOperation> operations) {
        if (publishMessage.getType() == BasePublishMessage.PublishMessageType.FORM_INVITATION) {
            FormInvitationPublishMessage invitation = (FormInvitationPublishMessage) publishMessage;
            String formLog = "onResult: new form obj to DB getMessage " + Logger4.mask(invitation.message);
            Logger4.debug("AmsMessages", formLog, null);
            FormsManager formsManager = amsMessages.consumerState.forms;
            String invitationId = invitation.invitationId;
            String dialogId = message.dialogId;
            String ownerId = this.ownerId;
            String formInvitationId = invitation.invitationId;
            String formId = invitation.formId;
            String title = invitation.title;
            // The tokenizer URL is read from the account's csds map; a missing account is logged,
            // and the form gets a null URL.
            Account account = amsMessages.consumerState.accountsController.getAccount(brandId);
            String tokenizerUrl;
            if (account == null) {
                String accountLog = "getTokenizerUrl: getAccount returns null for brand with id: ".concat(String.valueOf(brandId));
                Logger4.error("AccountsController", ErrorCode.ERR_00000162, accountLog, null);
                tokenizerUrl = null;
            } else {
                tokenizerUrl = account.csds.get("tokenizer");
            }
            int serverSequence = message.serverSequence;
            Form form = new Form(dialogId, ownerId, formInvitationId, formId, title, tokenizerUrl, brandId, serverSequence, message.eventId);
            String addLog = "form add with id: " + invitationId + " map size: " + formsManager.forms.size();
            Logger4.debug("FormsManager", addLog, null);
            Map<String, Form> forms = formsManager.forms;
            if (forms != null) {
                forms.put(invitationId, form);
            }
        }
        // A submission only takes effect when its invitation's Form is known; otherwise nothing is
        // queued and the form store is unchanged.
        if (publishMessage.getType() == BasePublishMessage.PublishMessageType.FORM_SUBMISSION) {
            FormSubmissionPublishMessage submission = (FormSubmissionPublishMessage) publishMessage;
            Form form = amsMessages.consumerState.forms.getForm(submission.invitationId);
            if (form != null) {
                amsMessages.consumerState.forms.updateForm(submission.invitationId, submission.submissionId);
                Logger4.debug("AmsMessages", "Updating message: This message need to be update with message: ", null);
                ContentValues contentValues = new ContentValues();
                // The DeliveryStatus is mapped through toMessageState and stored as the state's
                // ordinal, the same encoding the status updates above use.
                contentValues.put("status", Integer.valueOf(AmsMessages.toMessageState(DeliveryStatus.SUBMITTED).ordinal()));
                String[] whereArgs = {String.valueOf(form.b)};
                operations.add(new UpdateOperation(contentValues, "eventId=?", whereArgs));
            }
        }
    }
}
