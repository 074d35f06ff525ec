package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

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
    public final AccountsController accountsController = new AccountsController();
    public final AgentStore agentStore = new AgentStore();
    public final LoginStore loginStore = new LoginStore(accountsController);
    public final UserNames userNames = new UserNames();
    /** The stores: messages, conversations, dialogs and users (the messaging database's tables). */
    public final AmsMessages messages;
    public final AmsMessages amsMessages;
    public final ConversationRepository conversationStore;
    public final DialogManager dialogStore;
    public final ConsumerRepository repository;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pendingDisconnects = new ConcurrentHashMap<>();
    private final Map<String, ConnectionChain> connections = new ConcurrentHashMap<>();
    private final Context context;

    public ConsumerState(Context context) {
        this.context = context.getApplicationContext();
        messages = new AmsMessages(this.context);
        amsMessages = messages;
        conversationStore = new ConversationRepository(this.context);
        dialogStore = new DialogManager(this.context);
        repository = new ConsumerRepository(this.context);
        SocketManager.getInstance().addNotificationListener(new MessagingEventHandler(this));
    }

    /** Connects the brand's consumer as the auth params say (ConnectionChain). */
    public void initConnection(String brandId, AuthParams authParams) {
        Runnable pending = pendingDisconnects.remove(brandId);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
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
}
