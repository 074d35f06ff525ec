package com.evdedex.messaging.commands.tasks;

import app.core.EventBus2;
import app.core.FetchConversationCallback;
import app.core.SocketReadyReceiver;

import com.evdedex.messaging.TaskExecutionState;
import com.evdedex.messaging.model.AmsMessages;

import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * One history fetch of a brand: while it runs it listens to the socket's state (a socket that is
 * no longer ready ends it); at its end the messages' listener hears whether every dialog was
 * fetched.
 */
public final class HistoryFetchCallback implements FetchConversationCallback {
    public final FetchConversationManager this$0;
    /** The socket state registration while the fetch runs. */
    public EventBus2 b;
    private final List<String> dialogIds;

    HistoryFetchCallback(FetchConversationManager manager, BlockingQueue queue, List<String> dialogIds) {
        this$0 = manager;
        this.dialogIds = dialogIds;
        EventBus2.Builder builder = new EventBus2.Builder();
        builder.filter.addAction("BROADCAST_KEY_SOCKET_READY_ACTION");
        b = new EventBus2(builder, new SocketReadyReceiver(this, queue));
    }

    @Override
    public void onFetched() {
        b.unregister();
        boolean all = true;
        for (String dialogId : dialogIds) {
            all &= FetchConversationManager.getFetchStates().get(dialogId) == TaskExecutionState.SUCCESS;
        }
        AmsMessages messages = this$0.consumerState.messages;
        (messages.listener == null ? messages.silentListener : messages.listener).onHistoryFetched(all);
    }
}
