/*
 * Handles a failed conversation fetch. It records FAILURE for the dialog's id in the manager's
 * shared fetch-state map, then asks the manager to fetch the next item from the same queue,
 * passing on the attempt count and callback it was built with.
 */
package app.core;

import com.evdedex.messaging.TaskExecutionState;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import com.evdedex.messaging.commands.tasks.DialogQueryListener;

import java.util.concurrent.BlockingQueue;

public final class ConversationFailureHandler implements FetchConversationManager.d
{
    private DialogQueryListener fetchTask;
    private Dialog2 dialog;
    private BlockingQueue taskQueue;
    private int attempt;
    private FetchConversationCallback callback;
    
    
    public ConversationFailureHandler(DialogQueryListener task, Dialog2 dialog,
                                      BlockingQueue taskQueue, int attempt,
                                      FetchConversationCallback callback)
    {
        fetchTask = task;
        this.dialog = dialog;
        this.taskQueue = taskQueue;
        this.attempt = attempt;
        this.callback = callback;
    }
    
    
    @Override
    public void handBack()
    {
        DialogQueryListener task = fetchTask;
        Dialog2 dialog = this.dialog;
        BlockingQueue taskQueue = this.taskQueue;
        int attempt = this.attempt;
        FetchConversationCallback callback = this.callback;
        String dialogId = dialog.dialogId;
        // The state is keyed by dialog id, so a later lookup for this dialog sees the failure; it
        // is written before fetchNext runs, so the next step already sees it.
        FetchConversationManager.getFetchStates().put(dialogId, TaskExecutionState.FAILURE);
        FetchConversationManager manager = task.this$0;
        FetchConversationManager.fetchNext(manager, taskQueue, attempt, callback, false);
    }
}
