/*
 * Reports one dialog's message query result back to FetchConversationManager. A completed query
 * marks the dialog SUCCESS in the manager's shared static state map, then polls the next queue
 * entry through fetchNext with the same queue, attempt and callback. A failed query passes those
 * same values to ConversationFailureHandler.
 */
package com.evdedex.messaging.commands.tasks;

import app.core.ConversationFailureHandler;
import app.core.Dialog2;
import app.core.FetchConversationCallback;
import app.core.MessageQueryBase;

import com.evdedex.messaging.SocketTaskType;
import com.evdedex.messaging.TaskExecutionState;

import java.util.concurrent.BlockingQueue;

/** One dialog's message query: fetched, the dialog is SUCCESS; failed, the failure handler takes over; either way the fetch goes on. */
public final class DialogQueryListener implements MessageQueryBase.Listener {
    public final FetchConversationManager this$0;
    private final Dialog2 dialog;
    private final BlockingQueue queue;
    private final int attempt;
    private final FetchConversationCallback callback;

    DialogQueryListener(FetchConversationManager manager, Dialog2 dialog, BlockingQueue queue, int attempt, FetchConversationCallback callback) {
        this$0 = manager;
        this.dialog = dialog;
        this.queue = queue;
        this.attempt = attempt;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // This must run before fetchNext, because when the queue empties HistoryFetchCallback
        // reads these states to decide whether every dialog succeeded.
        FetchConversationManager.getFetchStates().put(dialog.dialogId, TaskExecutionState.SUCCESS);
        FetchConversationManager.fetchNext(this$0, queue, attempt, callback, true);
    }

    @Override
    public void onError(SocketTaskType type, Throwable error) {
        // No state is written here, so the dialog stays STARTED unless the handler changes it.
        new ConversationFailureHandler(this, dialog, queue, attempt, callback).handBack();
    }
}
