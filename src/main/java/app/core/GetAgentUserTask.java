/*
 * Looks at the active dialog and, if it is open with an assigned agent, starts an agent profile
 * request. Every path except the early exit goes through finish, which logs, sets a per-consumer
 * done flag in the agent store and reports completion. Once that flag is set, later runs report
 * completion at once.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.api.response.types.DialogState;

/**
 * SDK Engine task to get 'User' record for the current agent assigned to the current conversation
 */
public final class GetAgentUserTask extends ListenerTask
{
    private final ConsumerState consumerState;
    
    
    public GetAgentUserTask(ConsumerState consumerState)
    {
        this.consumerState = consumerState;
    }
    
    
    @Override
    public void execute()
    {
        AgentStore agentStore = consumerState.agentStore;
        String consumerId = this.consumerId;
        // Assumes the store already holds an entry for this consumer; if get returned null here,
        // the call would throw.
        if (agentStore.states.get(consumerId).done)
        {
            listener.onTaskFinished();
        }
        else
        {
            Logger4.instance.info("GetAgentUserTask", "Running get updated user task...", null);
            Dialog2 currentDialog = consumerState.dialogStore.getActiveDialog();
            
            if (currentDialog != null && currentDialog.state == DialogState.CLOSE)
            {
                // current dialog is closed, so we don't want to show it as current/active
                currentDialog = null;
            }
            
            // A dialog in any state other than OPEN, or no dialog at all, ends with "No active
            // conversation".
            if (currentDialog != null && currentDialog.state == DialogState.OPEN)
            {
                String agentId = currentDialog.assignedAgentId;
                
                if (TextUtils.isEmpty(agentId))
                {
                    finish("No assigned agent for current conversation");
                }
                else
                {
                    new AgentProfileRequest(consumerState, currentDialog.brandId, agentId,
                            currentDialog.dialogId, false).execute();
                    // Completion is reported right after the request starts, without waiting for
                    // its reply.
                    finish("Bringing assigned agent details...");
                }
            }
            else
            {
                finish("No active conversation");
            }
        }
    }
    
    
    private void finish(final String message)
    {
        Logger4.instance.debug("GetAgentUserTask", message, null);
        
        // Mark the task as done for this consumer
        consumerState.agentStore.states.get(consumerId).done = true;
        listener.onTaskFinished();
    }
}
