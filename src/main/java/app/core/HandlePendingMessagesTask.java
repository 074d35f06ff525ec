/*
 * Cleans up work left pending for one consumer. In the background it fails pending messages and
 * expires them by a configured time. In place, it closes a stored conversation or active dialog
 * that is still PENDING or QUEUED, and submits the close-conversation and close-dialog tasks. It
 * then reports completion, and only after that sends a pending-messages request over the socket.
 */
package app.core;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.messaging.model.AmsMessages;

public final class HandlePendingMessagesTask extends ListenerTask
{
    private AmsMessages messages;
    private ConversationRepository conversationStore;
    private DialogManager dialogStore;
    private AgentStore agentStore;
    
    
    public HandlePendingMessagesTask(ConsumerState consumerState)
    {
        messages = consumerState.messages;
        conversationStore = consumerState.conversationStore;
        dialogStore = consumerState.dialogStore;
        agentStore = consumerState.agentStore;
    }
    
    
    @Override
    public void execute()
    {
        final Logger4 logger = Logger4.instance;
        logger.debug("HandlePendingMessagesTask", "Running mark all pending messages as failed task...", null);
        
        final AmsMessages messages = this.messages;
        final ConversationRepository cleaner = this.conversationStore;
        final DialogManager dialogStore = this.dialogStore;
        
        //region Mark message as failed
        String consumerId = this.consumerId;
        // The message work runs on the executor, so completion may be reported before it has run.
        TaskExecutor.execute(() ->
        {
            String consumerId2 = this.consumerId;
            final long VALID_MESSAGES_SECONDS = ConfigurationResources.getInteger(ConfigurationIds.Integers.pendingMessagesTime);
            
            // Mark all pending messages as failed
            TaskExecutor.execute(new FailPendingMessagesTask(messages, consumerId2));
            
            // Expire pending messages using the configured time
            TaskExecutor.execute(new ExpirePendingMessagesTask(messages, consumerId2, VALID_MESSAGES_SECONDS));
        });
        //endregion
        
        //region Clean last conversation
        final ConversationRepository conversationStore = cleaner;
        String consumerId3 = consumerId;
        ConversationRecord conversation = conversationStore.getConversation(consumerId3);
        if (conversation != null)
        {
            final ConversationState state = conversation.state;
            // Only PENDING and QUEUED are closed; other states, and a missing record, are left as
            // they are. The close task below is submitted in every case.
            if (state == ConversationState.PENDING || state == ConversationState.QUEUED)
            {
                conversation.state = ConversationState.CLOSE;
                // This timestamp is plain local time, while the dialog end time below adds the
                // time offset.
                conversation.updateTs = System.currentTimeMillis();
            }
        }
        
        TaskExecutor.execute(new CloseConversationTask(conversationStore, consumerId3));
        //endregion
        
        //region Clean dialog
        Dialog2 dialog = dialogStore.activeDialog;
        if (dialog != null)
        {
            final DialogState state = dialog.state;
            if (state == DialogState.PENDING || state == DialogState.QUEUED)
            {
                dialog.setState(DialogState.CLOSE);
                long currenTimeMS = System.currentTimeMillis();
                
                final Number offsetValue = TimeOffset.value;
                // A missing offset counts as zero. Example: a clock at 1,000,000 ms with an offset
                // of -2,000 gives an end time of 998,000.
                long offset = offsetValue == null ? 0 : offsetValue.longValue();
                long expiryTime = (currenTimeMS + offset);
                dialog.endTimestamp = expiryTime;
            }
        }
        
        TaskExecutor.execute(new CloseDialogTask(dialogStore, consumerId3));
        //endregion
        
        //region Finish
        // Notify listeners
        listener.onTaskFinished();
        //endregion
        
        //region Send pending messages request
        SocketManager.getInstance().send(new PendingMessagesRequest(messages, consumerId3));
        //endregion
    }
}
