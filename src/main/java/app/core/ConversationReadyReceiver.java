/*
 * Reacts to a broadcast by finding the event-bus registration that the fetch manager keeps under
 * this conversation id and unregistering it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.commands.tasks.HistoryFetchCallback;

/**
* On a broadcast, unregisters the receiver that the fetch manager keeps for this key.
*/
public final class ConversationReadyReceiver implements EventBus2.EventListener2
{
    private String conversationId;
    private HistoryFetchCallback fetchTask;
    
    
    public ConversationReadyReceiver(HistoryFetchCallback task, String convId)
    {
        fetchTask = task;
        conversationId = convId;
    }
    
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        HistoryFetchCallback task = fetchTask;
        String conversationId = this.conversationId;
        EventBus2 receiver = (EventBus2)FetchConversationManager.getReceivers(task.this$0).get(conversationId);
        // If nothing is registered under the id, there is nothing to undo; the map entry itself
        // stays in place, and only the registration is ended.
        if (receiver != null)
        {
            receiver.unregister();
        }
    }
}
