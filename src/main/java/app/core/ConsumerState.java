package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.Infra;
import com.evdedex.messaging.model.AmsMessages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messaging layer's state for the consumer: the brands' accounts and what their connections
 * learn (login, agent details, the consumer's name), and the connections themselves
 * (initConnection, scheduleDisconnect/disconnect), and the stores of its database.
 */
public final class ConsumerState {

    /** The view params of the conversation on screen, set when the conversation screen opens. */
    public ChatState2 viewParams;
    /** The brand last connected (initConnection). */
    public volatile String brandId;
    public final AccountsController accountsController = new AccountsController();
    public final AgentStore agentStore = new AgentStore();
    public final LoginStore loginStore = new LoginStore(accountsController);
    public final UserNames userNames = new UserNames();
    public final CallbackDispatcher callbackDispatcher = new CallbackDispatcher();
    /** The brands' connections. */
    public final ConnectionStore connectionStore = new ConnectionStore();
    /** The messaging preferences. */
    public final Preferences2 preferenceStore = Preferences2.getInstance();
    /** The stores: messages, conversations, dialogs and users (the messaging database's tables). */
    public final AmsMessages messages;
    public final AmsMessages amsMessages;
    public final ConversationRepository conversationStore;
    public final DialogManager dialogStore;
    public final ConsumerRepository repository;
    /** The same stores under the names their other callers use. */
    public final DialogManager dialogs;
    public final DialogManager dialogManager;
    public final DialogManager dialogRepo;
    public final ConversationRepository conversations;
    public final ConversationRepository conversationRepo;
    public final ConversationRepository consumerRepository;
    /** Hears of the agent's details for the bank's chat client. */
    public AgentInfoListener agentInfoListener;
    /** The system texts shown in place of a masked message (set from the app's strings). */
    public String realTimeMaskedMessage;
    public String clientOnlyMaskedMessage;
    /** The host's choice over the server's masking; null: the server's. */
    public Boolean maskingOverride;
    private final Map<String, ChatState> chatStates = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pendingDisconnects = new ConcurrentHashMap<>();
    private final Map<String, ConnectionChain> connections = new ConcurrentHashMap<>();
    private final Context context;

    public ConsumerState(Context context) {
        this.context = context.getApplicationContext();
        messages = new AmsMessages(this.context);
        amsMessages = messages;
        messages.consumerState = this;
        conversationStore = new ConversationRepository(this.context);
        dialogStore = new DialogManager(this.context);
        repository = new ConsumerRepository(this.context);
        dialogs = dialogStore;
        dialogManager = dialogStore;
        dialogRepo = dialogStore;
        conversations = conversationStore;
        conversationRepo = conversationStore;
        consumerRepository = conversationStore;
        SocketManager.getInstance().addNotificationListener(new MessagingEventHandler(this));
        offlineConfig = new OfflineMessagingConfig(this);
        offlineMessageManager = new OfflineMessageManager(offlineConfig, conversationStore, dialogStore, messages, new WelcomeMessageHandler(this));
        SocketManager.getInstance().addNotificationListener(this::onConversationChange);
    }

    /** True once the messaging layer has started (SdkInstance.initialize). */
    public static boolean isInitialized() {
        return SdkInstance.getInstance().consumerState != null;
    }

    /** The dialog when it is open; null otherwise. */
    public static Dialog2 getOpenDialog(Dialog2 dialog) {
        return dialog != null && dialog.state == DialogState.OPEN ? dialog : null;
    }

    /** Makes the brand known to the messaging layer (its account, without auth params yet). */
    public static void registerBrand(String brandId) {
        SdkInstance.getInstance().consumerState.accountsController.brandAccounts.computeIfAbsent(brandId, Account::new);
    }

    /** Sets (null: forgets) the consumer id of the brand's account. */
    public static void setConsumerId(String consumerId, String brandId) {
        Account account = SdkInstance.getInstance().consumerState.accountsController.getAccount(brandId);
        if (account != null) {
            account.consumerId = consumerId;
        }
    }

    /** The conversation screen is gone: its view params and chat states are forgotten. */
    public static void release() {
        ConsumerState state = SdkInstance.getInstance().consumerState;
        state.viewParams = null;
        state.chatStates.clear();
    }

    /** Forgets the stored fields' encryption key (the stored data is cleared after it). */
    public static void resetDatabaseEncryption() {
        Infra.instance.resetDBEncryptionService();
    }

    /** Reads the brands' dialogs again from the database (a dialog's state changed there). */
    public static void syncState() {
        ConsumerState state = SdkInstance.getInstance().consumerState;
        for (String brandId : state.accountsController.brandAccounts.keySet()) {
            TaskExecutor.execute(() -> state.dialogStore.load(brandId));
        }
    }

    /** The brand's factory of consumer messages. */
    public OutgoingMessage.Factory getMessageFactory(String brandId) {
        return new OutgoingMessage.Factory();
    }

    /** Sends the consumer's message with its metadata (may be null) in the brand's conversation. */
    public void sendMessage(String targetId, String brandId, OutgoingMessage message, ArrayWrapper metadata) {
        Account account = accountsController.getAccount(brandId);
        ConversationRecord conversation = conversationStore.getActiveConversation(brandId);
        Dialog2 dialog = dialogStore.findOpenDialog(brandId);
        SendMessageCommand command = new SendMessageCommand(this, brandId, conversation == null ? null : conversation.conversationId,
                dialog == null ? null : dialog.dialogId, account.consumerId, message.text, null, null);
        command.metadata = metadata == null ? null : metadata.array;
        command.execute();
    }

    /** The conversation screen's report of a brand's chat. */
    public void changeChatState(String brandId, String targetId, ChatState state) {
        chatStates.put(brandId, state);
    }

    /** True while a brand's chat is active on screen. */
    public boolean isActive() {
        return chatStates.containsValue(ChatState.ACTIVE);
    }

    /** Forgets the messages of the brand's closed dialogs; the list shown is told. */
    public void clearHistory(String brandId) {
        TaskExecutor.execute(() -> {
            messages.table.helper.getWritableDatabase().delete(messages.table.tableName,
                    "dialogId IN (SELECT dialogId FROM dialogs WHERE brandId = ? AND state = ?)",
                    new String[]{brandId, String.valueOf(DialogState.CLOSE.ordinal())});
            (messages.listener == null ? messages.silentListener : messages.listener).historyCleared();
        });
    }

    /** Forgets the brand's messages, dialogs and conversations, in memory and stored. */
    public void clearBrandData(String brandId) {
        TaskExecutor.execute(() -> {
            messages.table.helper.getWritableDatabase().delete(messages.table.tableName,
                    "dialogId IN (SELECT dialogId FROM dialogs WHERE brandId = ?)", new String[]{brandId});
            dialogStore.clearDialog(brandId);
            conversationStore.clear(brandId);
        });
    }

    public void clearConversationData(String brandId) {
        clearBrandData(brandId);
    }

    /** Connects the brand's consumer for the conversation screen opened with the view params. */
    public void initConnection(String brandId, AuthParams authParams, ChatState2 viewParams) {
        this.viewParams = viewParams;
        initConnection(brandId, authParams);
    }

    /**
     * Connects the brand again (the status bar's tap after a connection error); the chain started
     * before is cancelled. Nothing tells what the last flag changes: it is not used.
     */
    public void reconnect(String brandId, AuthParams authParams, ChatState2 viewParams, boolean unused) {
        initConnection(brandId, authParams, viewParams);
    }

    /** Connects the brand's consumer as the auth params say (ConnectionChain). */
    public void initConnection(String brandId, AuthParams authParams) {
        Runnable pending = pendingDisconnects.remove(brandId);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        this.brandId = brandId;
        accountsController.addAccount(brandId, authParams);
        agentStore.reset(brandId);
        ConnectionChain chain = new ConnectionChain(context, this, brandId);
        ConnectionChain earlier = connections.put(brandId, chain);
        if (earlier != null) {
            earlier.cancel();
        }
        chain.start();
    }

    /** Disconnects the brand after delayMillis (0: now), unless it connects again before. */
    public void scheduleDisconnect(String brandId, long delayMillis) {
        Runnable disconnect = () -> {
            pendingDisconnects.remove(brandId);
            disconnect(brandId);
        };
        Runnable earlier = pendingDisconnects.put(brandId, disconnect);
        if (earlier != null) {
            handler.removeCallbacks(earlier);
        }
        handler.postDelayed(disconnect, delayMillis);
    }

    /** Closes the brand's socket (CloseConnectionTask); CONNECTION_DISCONNECTED goes out once closed. */
    public void disconnect(String brandId) {
        ConnectionChain chain = connections.remove(brandId);
        if (chain != null) {
            chain.cancel();
        }
        CloseConnectionTask close = new CloseConnectionTask(accountsController);
        close.accountId = brandId;
        close.setCallback(new TaskCallback() {
            @Override
            public void onTaskSuccess() {
                DialogRecordHolder record = connectionStore.record(brandId);
                record.socketOpen = record.connected = record.amsConnected = false;
                record.state.value = ConnectionStatus.DISCONNECTED;
                Bundle extras = new Bundle();
                extras.putString("BROADCAST_KEY_BRAND_ID", brandId);
                extras.putBoolean("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", false);
                LocalBroadcast.sendBroadcast("BROADCAST_AMS_CONNECTION_UPDATE_ACTION", extras);
                LocalBroadcast.sendBroadcast("CONNECTION_DISCONNECTED", extras);
            }

            @Override
            public void onChange(boolean diff) {
            }

            @Override
            public void onTaskError(com.evdedex.messaging.TaskType type, com.evdedex.messaging.LpError error, Exception e) {
                Logger4.warn("ConsumerState", "disconnect " + brandId + " failed", e);
            }

            @Override
            public void onTaskErrorWithReason(com.evdedex.messaging.TaskType type, com.evdedex.messaging.LpError error,
                    EventMarker reason, Exception e) {
                onTaskError(type, error, e);
            }
        });
        close.execute();
    }

    // The agent profile (AgentProfileListener): the assigned agent's details arrived.
    /**
     * Tells the chat glue the agent's details changed (LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION), with the dialog's open
     * state, and the conversation screen (BROADCAST_AGENT_CHANGED, which its AgentChangedHandler hears).
     */
    public void updateAgentDetails(AgentProfile details, boolean dialogOpen) {
        Bundle extras = new Bundle();
        extras.putString("BROADCAST_KEY_BRAND_ID", details.accountId);
        extras.putBoolean("isDialogOpen", dialogOpen);
        LocalBroadcast.sendBroadcast("LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION", extras);
        LocalBroadcast.sendBroadcast("BROADCAST_AGENT_CHANGED", extras);
    }

    // Secure forms: the forms agents invited the consumer to (SecuredFormFragment, FormTokenCallback).
    public final FormsManager forms = new FormsManager();

    // Offline messages: the brand's offline messaging and the messages written offline.
    public final OfflineMessagingConfig offlineConfig;
    public OfflineMessageManager offlineMessageManager;

    // Conversation changes: the brands' sessions and conversation subscriptions, and the changes the socket notifies.
    public final BrandSessions sessionStore = new BrandSessions(this);

    /** A conversation change notification on a socket of its brands goes to a ConversationChangeNotificationHandler of its own. */
    private void onConversationChange(String socketUrl, String type, org.json.JSONObject body) {
        boolean ours = false;
        for (Account account : accountsController.brandAccounts.values()) {
            ours |= socketUrl.equals(accountsController.getSocketUrl(account.brandId));
        }
        ConversationChangeNotificationHandler handler = new ConversationChangeNotificationHandler(this);
        if (ours && handler.getEndpoint().equals(type)) {
            try {
                handler.handle(handler.parseData(body));
            } catch (org.json.JSONException e) {
                Logger4.warn("ConsumerState", "cannot read " + type, e);
            }
        }
    }

    // Files: sending and receiving files; the transfers, the files table, the send
    // command's conversation id, the foreground service's notification and the brands' sessions.
    /** Runs the file transfers in BackgroundActionsService; made on the first transfer. */
    public FileSharingManager fileSharingManager;
    /** The files of file messages (the files table); made with the file sharing manager. */
    public FileMessageRepository fileMessages;
    public final ConversationIdResolver conversationIdResolver = new ConversationIdResolver(this);
    /** The host's builders of the upload and download notifications; none unless a host sets them. */
    public android.app.Notification.Builder uploadNotificationBuilder;
    public android.app.Notification.Builder downloadNotificationBuilder;
    /** What a tap on the file transfer notification opens; none unless a host sets it. */
    public android.app.PendingIntent notificationPendingIntent;
    /** The brands' messaging sessions, told when a file transfer service starts and stops. */
    public final BrandSessions sessionRegistry = sessionStore;

    /** Uploads the file (a content or file URI) in the background and sends it in the brand's conversation with the caption. */
    public void sendFile(com.evdedex.messaging.background.filesharing.FileSharingType type, String brandId, String targetId, String path, String caption, boolean deleteAfterSend) {
        fileTransfers().sendFile(type, brandId, targetId, path, caption, deleteAfterSend);
    }

    /** Downloads a file of the conversation (its relative path at the file storage) in the background. */
    public void downloadFile(com.evdedex.messaging.background.filesharing.FileSharingType type, String brandId, String targetId, String mediaUrl, long duration, long size, String filePath) {
        fileTransfers().downloadFile(type, brandId, targetId, mediaUrl, duration, size, filePath);
    }

    private synchronized FileSharingManager fileTransfers() {
        if (fileSharingManager == null) {
            fileMessages = new FileMessageRepository(context);
            fileSharingManager = new FileSharingManager(context);
        }
        return fileSharingManager;
    }

    // Event processor: AddMultipleMessagesTask writes quick replies only while their dialog is not closed; the consumer bubble's error text.
    /** True when the dialog is known and closed. */
    public boolean isDialogClosed(String dialogId) {
        Dialog2 dialog = dialogStore.dialogsById.get(dialogId);
        return dialog != null && dialog.state == DialogState.CLOSE;
    }

    /**
     * The text telling why the consumer's failed message failed (its bubble's error icon): a form in a closed
     * dialog cannot be resent; anything else failed in general. The file row and the last flag change nothing.
     */
    public int getErrorStringId(String eventId, String dialogId, long fileRowId, com.evdedex.messaging.model.MessagingChatMessage.MessageType type,
            boolean unused) {
        return type == com.evdedex.messaging.model.MessagingChatMessage.MessageType.CONSUMER_FORM && isDialogClosed(dialogId)
                ? org.banksa.bank.R.string.lp_resend_failed_conversation_closed : org.banksa.bank.R.string.lpmessaging_general_error_message;
    }

    // Secure form row: the message list's states of its messages (MessageController fills it, ResendFormClickListener reads it).
    public final MessageStore messageStore = new MessageStore();
}
