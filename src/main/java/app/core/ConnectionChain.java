package app.core;

import android.content.Context;
import android.os.Bundle;

import com.evdedex.infra.model.types.AuthFailureReason;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.TaskType;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects one brand: CSDS, authentication, then together LPTag, the SDK configuration (its minimum
 * version check stops the connection) and the configuration report (ConcurrentTasks), then the
 * socket; then, on the open socket, the server's clock, the consumer's profile, the database load
 * (users, conversations, dialogs) and the pending messages, then the current dialog's assigned
 * agent (le-users); once ready, the messages written offline go out (OfflineMessagingConfig). Its
 * progress goes out as broadcasts with the brand
 * (BROADCAST_KEY_BRAND_ID): BROADCAST_START_CONNECTING, BROADCAST_KEY_AUTH_COMPLETED_ACTION,
 * BROADCAST_SOCKET_OPEN_ACTION, BROADCAST_KEY_SOCKET_READY_ACTION and
 * BROADCAST_AMS_CONNECTION_UPDATE_ACTION once ready, BROADCAST_CONNECTING_TO_SERVER_ERROR (extras
 * task_type, lp_error, reason) when a step fails; an expired token also tells the host
 * (LP_ON_TOKEN_EXPIRED_INTENT_ACTION), which asks for a new one.
 */
public final class ConnectionChain implements TaskCallback, SocketTaskListener {
    private final String brandId;
    private final DialogRecordHolder record;
    private final CallbackDispatcher callbackDispatcher;
    private final List<SdkTask> steps = new ArrayList<>();
    private final List<ListenerTask> socketSteps = new ArrayList<>();
    private int step = -1;
    private int socketStep = -1;
    private volatile boolean cancelled;
    private final OfflineMessagingConfig offlineConfig;

    public ConnectionChain(Context context, ConsumerState consumerState, String brandId) {
        this.brandId = brandId;
        this.record = consumerState.connectionStore.record(brandId);
        this.callbackDispatcher = consumerState.callbackDispatcher;
        offlineConfig = consumerState.offlineConfig;
        offlineConfig.brandId = brandId;
        AccountsController accounts = consumerState.accountsController;
        steps.add(new CsdsTask(context, accounts, ""));
        steps.add(new AuthTask(context, accounts, false, null));
        // LPTag, the SDK configuration and the configuration report run together; the group's
        // states are shared (SdkTask.tasks), so a new connection starts with none of an earlier one's.
        SdkTask.tasks.clear();
        ConcurrentTasks concurrentTasks = new ConcurrentTasks();
        concurrentTasks.enqueue(new LptagTask(accounts));
        concurrentTasks.enqueue(new ConfigurationFetcherTask(accounts));
        concurrentTasks.enqueue(new CollectConfigurationDataTask());
        steps.add(concurrentTasks);
        steps.add(new OpenSocketTask(accounts));
        socketSteps.add(new GetClockTask(consumerState));
        socketSteps.add(new GetConsumerUserTask(consumerState));
        socketSteps.add(new SocketStep(new DataBaseLoadTask(consumerState.repository, consumerState.conversationStore,
                consumerState.dialogStore)));
        socketSteps.add(new HandlePendingMessagesTask(consumerState));
        socketSteps.add(new SubscribeConversationsTask(consumerState));
        socketSteps.add(new GetAgentUserTask(consumerState));
    }

    public void start() {
        record.state.value = ConnectionStatus.CONNECTING;
        broadcast("BROADCAST_START_CONNECTING", new Bundle());
        next();
    }

    public void cancel() {
        cancelled = true;
    }

    private synchronized void next() {
        if (cancelled) {
            return;
        }
        step++;
        if (step < steps.size()) {
            SdkTask task = steps.get(step);
            task.accountId = brandId;
            task.setCallback(this);
            Logger4.debug("ConnectionChain", "running " + task.getTaskName() + " for " + brandId, null);
            task.execute();
        } else {
            nextSocketStep();
        }
    }

    private synchronized void nextSocketStep() {
        if (cancelled) {
            return;
        }
        socketStep++;
        if (socketStep < socketSteps.size()) {
            ListenerTask task = socketSteps.get(socketStep);
            task.consumerId = brandId;
            task.setListener(this);
            task.execute();
        } else {
            record.connected = record.amsConnected = true;
            record.state.value = ConnectionStatus.CONNECTED;
            offlineConfig.sendOfflineMessages();
            Bundle ready = new Bundle();
            ready.putBoolean("BROADCAST_KEY_SOCKET_READY_EXTRA", true);
            broadcast("BROADCAST_KEY_SOCKET_READY_ACTION", ready);
            Bundle connected = new Bundle();
            connected.putBoolean("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", true);
            broadcast("BROADCAST_AMS_CONNECTION_UPDATE_ACTION", connected);
        }
    }

    @Override
    public void onTaskSuccess() {
        SdkTask done = steps.get(step);
        if (done instanceof AuthTask) {
            broadcast("BROADCAST_KEY_AUTH_COMPLETED_ACTION", new Bundle());
        } else if (done instanceof OpenSocketTask) {
            record.socketOpen = true;
            broadcast("BROADCAST_SOCKET_OPEN_ACTION", new Bundle());
        }
        next();
    }

    @Override
    public void onChange(boolean diff) {
    }

    @Override
    public void onTaskError(TaskType type, LpError error, Exception e) {
        onTaskErrorWithReason(type, error, null, e);
    }

    @Override
    public void onTaskErrorWithReason(TaskType type, LpError error, EventMarker reason, Exception e) {
        Logger4.warn("ConnectionChain", "connecting " + brandId + " failed at " + type + ": " + error, e);
        Bundle extras = new Bundle();
        extras.putString("task_type", type.name());
        extras.putString("lp_error", error.name());
        extras.putString("reason", reason == null ? null : reason.toString());
        record.state.value = ConnectionStatus.ERROR;
        broadcast("BROADCAST_CONNECTING_TO_SERVER_ERROR", extras);
        if (reason == AuthFailureReason.TOKEN_EXPIRED) {
            callbackDispatcher.onTokenExpired(brandId);
        }
    }

    @Override
    public void onTaskFinished() {
        nextSocketStep();
    }

    @Override
    public void onTaskFailed(SocketTaskType type, Exception e) {
        Logger4.warn("ConnectionChain", "socket step " + type + " failed for " + brandId, e);
        Bundle extras = new Bundle();
        extras.putString("task_type", type.name());
        record.state.value = ConnectionStatus.ERROR;
        broadcast("BROADCAST_CONNECTING_TO_SERVER_ERROR", extras);
    }

    /** Runs a step that reports to a TaskCallback among the socket steps. */
    private final class SocketStep extends ListenerTask implements TaskCallback {
        private final SdkTask task;

        SocketStep(SdkTask task) {
            this.task = task;
        }

        @Override
        public void execute() {
            task.accountId = consumerId;
            task.setCallback(this);
            task.execute();
        }

        @Override
        public void onTaskSuccess() {
            // After what the step queued on the database thread (the database load's users, conversations and dialogs).
            TaskExecutor.execute(listener::onTaskFinished);
        }

        @Override
        public void onChange(boolean diff) {
        }

        @Override
        public void onTaskError(TaskType type, LpError error, Exception e) {
            ConnectionChain.this.onTaskError(type, error, e);
        }

        @Override
        public void onTaskErrorWithReason(TaskType type, LpError error, EventMarker reason, Exception e) {
            onTaskError(type, error, e);
        }
    }

    private void broadcast(String action, Bundle extras) {
        extras.putString("BROADCAST_KEY_BRAND_ID", brandId);
        LocalBroadcast.sendBroadcast(action, extras);
    }
}
