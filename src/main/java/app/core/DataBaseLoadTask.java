package app.core;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.log.FlowTags;

/**
 * SDK Engine task to load conversations, users and dialog info from the database
 */
public final class DataBaseLoadTask extends SdkTask
{
    private final ConsumerRepository userStore;
    private final ConversationRepository conversationStore;
    private final DialogManager dialogStore;
    
    
    public DataBaseLoadTask(ConsumerRepository userStore, ConversationRepository conversationStore,
                            DialogManager dialogStore)
    {
        this.userStore = userStore;
        this.conversationStore = conversationStore;
        this.dialogStore = dialogStore;
    }
    
    
    /**
     * The users and conversations loads are each submitted as their own task, and success is
     * reported once they are submitted; the dialogs load runs in place, so the current dialog is
     * known.
     */
    @Override
    public void execute()
    {
        Logger4.instance.debug("DataBaseTask", "Running Database loading task...", null);
        // The start time is shared and static, so the measured run time includes any delay before
        // the submitted block runs.
        ConnectionTimings.startTime = System.currentTimeMillis();
        
        TaskExecutor.execute(() ->
        {
            // Load users from database
            TaskExecutor.execute(new LoadUsersTask(userStore, accountId));
            
            // Load conversations from database
            TaskExecutor.execute(new LoadConversationsTask(conversationStore, accountId));
            
            // Load dialogs from database
            final DialogManager dialogStore = this.dialogStore;
            final String accountId = this.accountId;
            new LoadDialogsTask(dialogStore, accountId).run();
            
            Dialog2 currentDialog = dialogStore.activeDialog;
            // A closed dialog counts as no current dialog, so no agent is fetched for it.
            if (currentDialog == null || currentDialog.state == DialogState.CLOSE)
            {
                currentDialog = null;
            }
            
            if (currentDialog != null)
            {
                // Load last agent information
                ConsumerRepository agentUserFinder = userStore;
                String agentId = currentDialog.assignedAgentId;
                // A null or empty agentId means no assigned agent, and the fetch is skipped.
                if (!TextUtils.isEmpty(agentId))
                {
                    AsyncTask2<UserProfile> asyncTask = new AsyncTask2<UserProfile>(() ->
                    {
                        return agentUserFinder.fetchAgent(agentId);
                    });
                    asyncTask.resultCallback = new FetchResultHandler();
                    TaskRunnable taskRunnable = new TaskRunnable(asyncTask);
                    TaskExecutor.execute(taskRunnable);
                }
            }
            
            ConnectionTimings.endTime = System.currentTimeMillis();
            
            // Example: a start of 1000 and an end of 1250 give 250 millis.
            long runTime = ConnectionTimings.endTime - ConnectionTimings.startTime;
            Logger4.instance.report("AmsConnectionAnalytics", FlowTags.LOGIN,
                    "DataBaseTask: task time = " + runTime + " millis");
            
            // Notify listeners
            callback.onTaskSuccess();
        });
    }
    
    
    @Override
    public String getTaskName()
    {
        return "DataBaseTask";
    }
}
