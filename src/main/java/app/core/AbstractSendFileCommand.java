/*
 * Sends a chat message that carries a file: it stores a message row and a linked file row locally,
 * then moves the conversation and dialog forward so the message goes out, or marks it failed.
 * setFileData stores the upload data that createRequest later puts into a FileSendRequest.
 * sendFile picks a dialog id, or first builds an offline dialog on a background task, then calls
 * addMessageToDbAndSend, which inserts the message, adds and links the file row and reports both
 * row ids to the listener. send, updateMessageDialogId and failMessage all act on messageRowId,
 * which stays -1 until that insert callback has run. Subclasses supply only the message type.
 */
package app.core;

import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

public abstract class AbstractSendFileCommand extends SendCommand {
    private final String contentType;
    private final String thumbnailPath;
    private final String localFilePath;
    /**
     * Protected so a subclass can rebuild it after setFileData; it holds the full data URI, not
     * the raw base64 payload.
     */
    protected String dataUri;
    private String uploadUrl;
    private String filePath;
    /**
     * May be null; every call site checks it before notifying.
     */
    protected FileSendListener listener;
    public ChatItemUpdate fileInfo;
    /**
     * Stays -1 until the insert callback in addMessageToDbAndSend stores the new row id;
     * failMessage skips the error update while it is still -1.
     */
    protected long messageRowId = -1;
    /**
     * Taken from the sender at construction and sent as-is in createRequest, separately from
     * resolvedId, which is re-resolved from the conversation key.
     */
    private String conversationId;
    public boolean dirty;
    private final String fileType;

    public interface FileSendListener
    {
        /**
         * Called only after both the message row and its file row exist and are linked; offline is
         * true when the message was stored in state OFFLINE.
         */
        void onMessageAdded(long messageRowId, long fileRowId, boolean offline);

        /**
         * Called from onFileMessageUpdated once the dialog-id rewrite started by
         * updateMessageDialogId has finished.
         */
        void onFileSent();
    }

    /**
     * Read by createChatMessage, so each subclass decides the message type stored for the file.
     */
    protected abstract MessagingChatMessage.MessageType getMessageType(Sender sender);

    public AbstractSendFileCommand(ConsumerState consumer, String id, String domain, String contentType, String thumbnailPath, String localFilePath, String fileType, Sender sender) {
        super(consumer, id, domain, sender);
        this.contentType = contentType;
        this.thumbnailPath = thumbnailPath;
        this.localFilePath = localFilePath;
        // The sender must be non-null, because its conversationId is read right after.
        this.sender = sender;
        this.conversationId = this.sender.conversationId;
        this.fileType = fileType;
    }

    public final void setListener(FileSendListener listener) {
        this.listener = listener;
    }


    /**
     * dataUri is the bare base64 payload; for contentType "image/jpeg" and payload "QQ" the field
     * becomes "data:image/jpeg;base64,QQ". Until this runs, createRequest passes null upload data.
     */
    public void setFileData(String uploadUrl, String filePath, String dataUri) {
        this.uploadUrl = uploadUrl;
        this.filePath = filePath;
        this.dataUri = "data:" + this.contentType + ";base64," + dataUri;
    }

    /**
     * Exceptions thrown while resolving the dialog or scheduling work are logged here and not
     * rethrown.
     */
    public final void sendFile() {
        try {
            Logger4.debug("SendFileCommand", "addMessageToDB", null);
            String dialogId = resolveDialogId();
            Logger4.debug("SendFileCommand", "addMessageToDB File! - dialogId = " + dialogId, null);
            OfflineConfig offlineConfig = this.consumer.offlineMessageManager;
            // The offline path is taken only if offline messaging is enabled, this command is
            // offline and there is no connection; in every other case the message is queued under
            // the dialog id resolved above.
            if (offlineConfig.isEnabled() && this.isOffline() && !offlineConfig.isConnected()) {
                OfflineMessageManager offlineMessageManager = this.consumer.offlineMessageManager;
                OfflineConversationCreator creator = new OfflineConversationCreator(offlineMessageManager, 0L);
                AsyncTask2 task = new AsyncTask2(creator);
                AsyncTask2.ResultCallback<Dialog2> callback = dialog -> {
                    String dialogId2;
                    // With no offline dialog, the message is stored under the placeholder id
                    // "OFFLINE_DIALOG".
                    if (dialog == null) {
                        dialogId2 = "OFFLINE_DIALOG";
                    } else {
                        dialogId2 = dialog.dialogId;
                        // A lastSequence of -1 gets metadata added once, and the sequence then
                        // advances: -1 gives idx 0, and 0 > -1, so lastSequence becomes 0.
                        if (dialog.lastSequence == -1) {
                            Logger4.debug("SendFileCommand", "Adding metadata for offline message.", null);
                            this.addMetadata(this.queueId);
                            int idx = dialog.lastSequence + 1;
                            if (idx > dialog.lastSequence) {
                                dialog.lastSequence = idx;
                            }
                        }
                    }
                    // Passing OFFLINE here makes the listener's offline flag true.
                    this.addMessageToDbAndSend(dialogId2, this.sender, MessagingChatMessage.MessageState.OFFLINE);
                };
                task.resultCallback = callback;
                TaskExecutor.execute(new TaskRunnable(task));
            } else {
                this.addMessageToDbAndSend(dialogId, this.sender, MessagingChatMessage.MessageState.QUEUED);
            }
        } catch (Exception e) {
            Logger4.error("SendFileCommand", ErrorCode.ERR_000000AA, "Exception while adding message to database or sending it.", e);
        }
    }

    /**
     * Treats a CLOSE active dialog as no dialog. With none, it creates a conversation and a QUEUED
     * dialog record that share one timestamp and returns "TEMP_DIALOG"; otherwise it returns the
     * active dialog's id. In both cases it refreshes resolvedId.
     */
    private String resolveDialogId() {
        Dialog2 currentDialog = this.consumer.dialogRepo.activeDialog;
        if (currentDialog != null && currentDialog.state == DialogState.CLOSE) {
            currentDialog = null;
        }

        this.resolvedId = this.consumer.conversationIdResolver.resolve(this.conversationKey);
        String dialogId;
        if (currentDialog == null) {
            Logger4.info("SendFileCommand", "updateMessageWithCurrentDialog: creating new temp dialog and conversation, there is no open one.", null);
            long timeStamp = TimeUtils.currentTime();
            this.consumer.conversationRepo.createConversation(this.conversationKey, "TEMP_CONVERSATION", ConversationState.QUEUED, timeStamp);
            // The dialog is set to QUEUED, the state that send() answers by issuing a
            // create-dialog request.
            this.consumer.dialogRepo.createDialog(this.queueId, this.conversationKey, "TEMP_CONVERSATION", timeStamp).setState(DialogState.QUEUED);
            dialogId = "TEMP_DIALOG";
        } else {
            switch (currentDialog.state) {
                case CLOSE: {
                    Logger4.info("SendFileCommand", "updateMessageWithCurrentDialog: creating new temp dialog and conversation, they are closed.", null);
                    CreateDialogRequest createRequest = this.createDialogRequest();
                    SocketManager.getInstance().send(createRequest);
                    dialogId = "TEMP_DIALOG";
                    break;
                }

                default: {
                    dialogId = currentDialog.dialogId;
                    String debugLog = "updateMessageWithCurrentDialog: getting current dialog ID: " + dialogId + ", state: " + currentDialog.state;
                    Logger4.info("SendFileCommand", debugLog, null);
                }
            }
        }
        return dialogId;
    }

    @Override
    protected void addMessageToDbAndSend(String dialogId, final Sender sender, final MessagingChatMessage.MessageState state2) {
        // A fresh id is needed for every call: createChatMessage reads this field, and the masked
        // system message derives its id from it.
        this.messageId = TimeUtils.newMessageId();
        Logger4.debug("SendFileCommand", "addMessageToDBAndSend, createNewChatMessage, ContentType: " + this.contentType, null);
        final MessagingChatMessage chatMessage = this.createChatMessage(dialogId, sender, state2);
        // The chat message constructor takes no content type, so it is set afterwards.
        chatMessage.contentType = this.contentType;
        AmsMessages messages = this.consumer.messages;
        AsyncTask2<Long> asyncTask2 = new AsyncTask2<>(() -> messages.addOrUpdateMessage(chatMessage, true));
        // The message goes to the server through sendMessage only after the database write task
        // has run.
        asyncTask2.afterExecute = () -> sendMessage(chatMessage);
        AsyncTask2.ResultCallback<Long> task = rowId -> {
            // -1 means an existing row was updated and not inserted. No file row is added,
            // messageRowId keeps its old value and the listener is not called.
            if (rowId == -1) {
                Logger4.debug("SendFileCommand", "onResult: message was updated on DB (and not inserted). No need to add the file to DB", null);
                return;
            }

            Logger4.debug("SendFileCommand", "addMessageToDBAndSend,  MessagingChatMessage was added. row id: " + rowId + ". Adding fileMessage to db.", null);
            // The file record points back at the message row through rowId; its fourth field is
            // left null.
            ChatItemUpdate chatItemUpdate = new ChatItemUpdate(thumbnailPath, fileType, localFilePath, null, rowId);
            FileMessageRepository fileMessages = SdkInstance.getInstance().consumerState.fileMessages;
            AsyncTask2<Long> fileTask = new AsyncTask2<>(new FileAddTask(fileMessages, chatItemUpdate, rowId));
            // Blocks this callback until the file row exists, because its id is needed to link the
            // message row below.
            long fileId = (Long) fileTask.future.get();
            // From here on, send, updateMessageDialogId and failMessage target this row.
            messageRowId = rowId;
            Logger4.debug("SendFileCommand", "addMessageToDBAndSend, fileMessage was added to db. Thumbnail path: " + thumbnailPath + ", local file path: " + localFilePath, null);

            // Links the message row to the file row and waits for it, so the listener sees both
            // ids only once the link is stored.
            new AsyncTask2<>(new FileUpdateTask(this.consumer.messages, rowId, fileId)).future.get();
            if (this.listener != null) {
                this.listener.onMessageAdded(messageRowId, fileId, state2.equals(MessagingChatMessage.MessageState.OFFLINE));
            }
        };

        asyncTask2.resultCallback = task;
        TaskRunnable worker = new TaskRunnable(asyncTask2);
        TaskExecutor.execute(worker);
        // Masked content also gets a separate system message right after the file message
        if (this.sender.masked) {
            // The system message reuses the file message's dialog and originator, is stamped 1 ms
            // later so it sorts directly after it, and takes the id messageId + "-mm"; the
            // listener is not told about it.
            MessagingChatMessage metadata = new MessagingChatMessage(
                    chatMessage.originatorId,
                    sender.systemSenderId,
                    chatMessage.timestamp + 1L,
                    chatMessage.dialogId,
                    this.messageId + "-mm",
                    MessagingChatMessage.MessageType.SYSTEM_MASKED,
                    MessagingChatMessage.MessageState.RECEIVED,
                    -3,
                    ContentType.text_plain.getText(),
                    EncryptionVersion.NONE
            );
            AmsMessages messages2 = this.consumer.messages;
            AsyncTask2<Long> asyncTask = new AsyncTask2<>(() -> messages2.addOrUpdateMessage(metadata, true));
            TaskExecutor.execute(new TaskRunnable(asyncTask));
        }
    }

    /**
     * Resolves the dialog id again, which can create temporary records just as sendFile does. It
     * then rewrites the stored message's dialog id, and the callback ends by calling the
     * listener's onFileSent.
     */
    public final void updateMessageDialogId() {
        Logger4.info("SendFileCommand", "update Message dialog ID", null);
        String dialogId = this.resolveDialogId();
        Logger4.info("SendFileCommand", "update Message dialog ID - updating file message: " + this.messageRowId + " with new dialog id = " + dialogId, null);
        AmsMessages messages = this.consumer.messages;
        long rowId = this.messageRowId;
        AsyncTask2<Void> dialogUdateTask = new AsyncTask2<>(new FileMessageUpdateTask(messages, dialogId, rowId));
        dialogUdateTask.resultCallback = new FileMessageUpdateCallback(this);
        TaskRunnable worker = new TaskRunnable(dialogUdateTask);
        TaskExecutor.execute(worker);
    }

    /**
     * Package-private so that FileMessageUpdateCallback can call it when the update task finishes.
     */
    final void onFileMessageUpdated() {
        Logger4.info("SendFileCommand", "Finished updating file message ( dialog ID and new time ) ", null);
        if (this.listener != null) {
            this.listener.onFileSent();
        }
    }

    @Override
    public final void send() {
        Logger4.info("SendFileCommand", "Sending file message. creating new conversation if there is no open one.", null);
        this.resolvedId = this.consumer.conversationIdResolver.resolve(this.conversationKey);
        Dialog2 currentDialog = this.consumer.dialogRepo.activeDialog;
        if (currentDialog != null && currentDialog.state == DialogState.CLOSE) {
            currentDialog = null;
        }

        this.resolvedId = this.consumer.conversationIdResolver.resolve(this.conversationKey);
        // With no live dialog, a new message row is written under "TEMP_DIALOG" and a
        // create-dialog request is sent.
        if (currentDialog == null) {
            Logger4.error("SendFileCommand", ErrorCode.ERR_000000AF, "SHOULD NEVER HAPPEN!!", null);
            this.addMessageToDbAndSend("TEMP_DIALOG", this.sender, MessagingChatMessage.MessageState.QUEUED);
            CreateDialogRequest request = this.createDialogRequest();
            SocketManager.getInstance().send(request);
        } else {
            Logger4.info("SendFileCommand", "checking current dialog, state - " + currentDialog.state, null);
            switch (currentDialog.state) {
                case CLOSE: {
                    Logger4.info("SendFileCommand", "Dialog is closed. Fail the file message", null);
                    Logger4.info("SendFileCommand", "Changing message state to Error.", null);
                    AmsMessages messages1 = this.consumer.messages;
                    long rowId1 = this.messageRowId;
                    MessagingChatMessage.MessageState state1 = MessagingChatMessage.MessageState.ERROR;
                    TaskExecutor.execute(new MessageStateTask(messages1, state1, rowId1));
                    break;
                }
                // An open or pending dialog only needs the message moved to PENDING.
                case OPEN:
                case PENDING: {
                    Logger4.info("SendFileCommand", "Dialog is open/pending. Sending message", null);
                    this.markPending();
                    break;
                }
                // A queued dialog is created on the server from its own conversation id, dialog id
                // and start time. Before the request goes out, the conversation and the dialog are
                // both moved to PENDING, in memory and through store tasks.
                case QUEUED: {
                    Logger4.info("SendFileCommand", "Dialog is queued and waiting to be created...", null);
                    this.markPending();
                    String conversationId = currentDialog.conversationId;
                    String dialogId1 = currentDialog.dialogId;
                    long createdTime = currentDialog.startTimestamp;
                    Logger4.info("SendFileCommand", "Sending request to create new conversation. conversation id = " + conversationId, null);
                    CreateDialogRequest request = this.createQueuedDialogRequest(conversationId, dialogId1, createdTime);

                    ConversationRepository conversationRepo = this.consumer.conversationRepo;
                    String conversationKey = this.conversationKey;
                    ConversationState conversationState1 = ConversationState.PENDING;
                    ConversationRecord convRecord = conversationRepo.getConversation(conversationKey);
                    // The in-memory record is updated only if it exists; the stored conversation
                    // state is updated on the next step regardless.
                    if (convRecord != null) {
                        Logger4.debug("AmsConversations", "update conversation state, new state = " + conversationState1, null);
                        convRecord.state = conversationState1;
                    }

                    TaskExecutor.execute(new ConversationStateTask(conversationRepo, conversationId, conversationState1));


                    DialogManager dialogRepo = this.consumer.dialogRepo;
                    DialogState dialogState1 = DialogState.PENDING;
                    Dialog2 currentDialog1 = dialogRepo.activeDialog;
                    // The active dialog is read again, and a CLOSE dialog is ignored here as
                    // elsewhere, before its in-memory state is changed.
                    if (currentDialog1 != null && currentDialog1.state == DialogState.CLOSE) {
                        currentDialog1 = null;
                    }

                    if (currentDialog1 != null) {
                        Logger4.debug("AmsDialogs", "update dialog state, new state = " + dialogState1, null);
                        currentDialog1.setState(dialogState1);
                    }

                    TaskExecutor.execute(new DialogStateTask(dialogRepo, dialogId1, dialogState1));
                    SocketManager.getInstance().send(request);
                    this.addMetadata(this.queueId);
                    break;
                }
                // Any other dialog state leaves the message as it is.
                default:
                    break;
            }
        }

        // Runs after every branch, including the error and no-op cases.
        this.onSendComplete();
    }

    /**
     * Updates the row in messageRowId asynchronously, so it acts on whatever that field holds at
     * call time.
     */
    private void markPending() {
        Logger4.info("SendFileCommand", "Changing message state to pending.. waiting to be send...", null);
        AmsMessages messages = this.consumer.messages;
        long rowId = this.messageRowId;
        MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.PENDING;
        TaskExecutor.execute(new MessageStateTask(messages, state, rowId));
    }

    /**
     * Carries the conversation id captured at construction plus the upload URL, file path and data
     * URI stored by setFileData.
     */
    @Override
    protected final SendRequest createRequest(ConsumerState consumer, String id, String to, String applicationId, String sdkVersion, String origin) {
        FileSendRequest request = new FileSendRequest(consumer, id, to, applicationId, sdkVersion, origin);
        request.setFileData(this.conversationId, this.uploadUrl, this.filePath, this.dataUri);
        request.setAckId(this.ackId);
        request.campaignMetadata = this.campaignMetadata;
        return request;
    }

    @Override
    protected final void attachRequest(String dialogId, SendRequest request) {
        super.attachRequest(dialogId, request);
    }

    /**
     * Resolves the conversation id from the key at call time and stamps the current time. It uses
     * the messageId already stored, so addMessageToDbAndSend sets that field before calling it.
     */
    @Override
    protected final MessagingChatMessage createChatMessage(String dialogId, Sender sender, MessagingChatMessage.MessageState state) {
        ConsumerState consumer = this.consumer;
        String key = this.conversationKey;
        String conversationId = consumer.conversationIdResolver.resolve(key);
        String senderId = sender.senderId;
        long timestamp = System.currentTimeMillis();
        String messageId = this.messageId;
        MessagingChatMessage.MessageType type = this.getMessageType(sender);
        return new MessagingChatMessage(conversationId, senderId, timestamp, dialogId, messageId, type, state, EncryptionVersion.NONE);
    }

    /**
     * Three independent steps: mark the message row as an error if it is known, close the
     * conversation if it is still QUEUED, and close the live dialog if it is QUEUED.
     */
    public final void failMessage() {
        Logger4.warn("SendFileCommand", "failMessage: upload file failed", null);
        if (this.messageRowId != -1) {
            Logger4.debug("SendFileCommand", "failMessage: setting message (rowId: " + this.messageRowId + ") to error", null);
            AmsMessages messages = this.consumer.messages;
            long rowId = this.messageRowId;
            MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.ERROR;
            TaskExecutor.execute(new MessageStateTask(messages, state, rowId));
        }

        ConversationRepository conversationRepo = this.consumer.conversationRepo;
        ConversationRecord conv = conversationRepo.getConversation(this.conversationKey);
        if (conv != null && conv.state == ConversationState.QUEUED) {
            Logger4.debug("SendFileCommand", "failMessage: conversation " + conv.conversationId + " is queued. Close it", null);
            CloseRequest request = new CloseRequest("TEMP_CONVERSATION", conv);
            ConversationRepository condRepo = this.consumer.conversationRepo;
            AsyncTask2<ConversationRecord> convTask = condRepo.updateClosedConversation(request, false);
            TaskExecutor.execute(new TaskRunnable(convTask));
        }
        // Mirrors the other lookups: an active dialog in state CLOSE counts as no dialog.
        Dialog2 currentDialog = null;
        Dialog2 dialog = this.consumer.dialogRepo.activeDialog;
        if (dialog == null || dialog.state != DialogState.CLOSE) {
            currentDialog = dialog;
        }
        if (currentDialog != null && currentDialog.state == DialogState.QUEUED) {
            CloseRequest request = new CloseRequest("TEMP_CONVERSATION", conversationRepo.getConversation(this.conversationKey));
            DialogManager dialogRepo = this.consumer.dialogRepo;
            AsyncTask2<Dialog2> dialogTask = dialogRepo.updateClosedDialog(request, currentDialog, false);
            TaskRunnable worker = new TaskRunnable(dialogTask);
            TaskExecutor.execute(worker);
        }
    }
}
