/*
 * Watches socket-state broadcasts for a history fetch and acts only when the socket is reported
 * not ready. In that case it ends the callback's bus registration and puts an entry into the
 * shared fetch queue.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.commands.tasks.HistoryFetchCallback;

import java.util.concurrent.BlockingQueue;

/**
* Receives socket state broadcasts; when the socket is not ready, it stops listening and adds
* an empty result to the task queue.
*/
public final class SocketReadyReceiver implements EventBus2.EventListener2
{
    private HistoryFetchCallback fetchCallback;
    private BlockingQueue taskQueue;
    
    
    public SocketReadyReceiver(HistoryFetchCallback callback, BlockingQueue taskQueue)
    {
        fetchCallback = callback;
        this.taskQueue = taskQueue;
    }
    
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        HistoryFetchCallback callback = fetchCallback;
        BlockingQueue taskQueue = this.taskQueue;
        // A broadcast without the extra counts as not ready.
        boolean socketIsReady = intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false);
        if (!socketIsReady)
        {
            EventBus2 receiver = callback.b;
            if (receiver != null)
            {
                receiver.unregister();
            }
            
            FetchConversationManager manager = callback.this$0;
            // The entry built with -1, -1, null and false gives whatever takes from the queue
            // something to receive instead of going on waiting.
            taskQueue.add(manager. new FetchQueueEntry(-1, -1, null, false));
        }
    }
}
