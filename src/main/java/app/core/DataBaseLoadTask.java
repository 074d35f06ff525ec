package app.core;

import android.text.TextUtils;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.log.FlowTags;

/**
 * SDK Engine task to load conversations, users and dialog info from the database
 */
public final class DataBaseLoadTask extends SdkTask
{
    private final ConsumerRepository userStore;
    private final ConversationStore conversationStore;
    private final DialogStore dialogStore;
    
    
    public DataBaseLoadTask(ConsumerRepository userStore, ConversationStore conversationStore,
                            DialogStore dialogStore)
    {
        this.userStore = userStore;
        this.conversationStore = conversationStore;
        this.dialogStore = dialogStore;
    }
    
    
    /**
     * Each load is submitted as its own task, and success is reported once they are submitted;
     * nothing here waits for their results.
     */
    @Override
    public void execute()
    {
        Logger4.instance.debug("DataBaseTask", "Running Database loading task...", null);
        // The start time is shared and static, so the measured run time includes any delay before
        // the submitted block runs.
        ConnectionTimings.startTime = System.currentTimeMillis();
        
        TaskDispatcher.submit(() ->
        {
            // Load users from database
            TaskDispatcher.submit(new LoadUsersTask(userStore, accountId));
            
            // Load conversations from database
            TaskDispatcher.submit(new LoadConversationsTask(conversationStore, accountId));
            
            // Load dialogs from database
            final DialogStore dialogStore = this.dialogStore;
            final String accountId = this.accountId;
            TaskDispatcher.submit(new LoadDialogsTask(dialogStore, accountId));
            
            Dialog2 currentDialog = dialogStore.currentDialog;
            // A closed dialog counts as no current dialog, so no agent is fetched for it.
            if (currentDialog == null || currentDialog.state == DialogState.CLOSE)
            {
                currentDialog = null;
            }
            
            if (currentDialog != null)
            {
                // Load last agent information
                ConsumerRepository agentUserFinder = userStore;
                String agentId = currentDialog.agentId;
                // A null or empty agentId means no assigned agent, and the fetch is skipped.
                if (!TextUtils.isEmpty(agentId))
                {
                    AsyncTask2<Agent> asyncTask = new AsyncTask2<Agent>(() ->
                    {
                        return agentUserFinder.fetchAgent(agentId);
                    });
                    asyncTask.resultHandler = new FetchResultHandler();
                    TaskRunnable taskRunnable = new TaskRunnable(asyncTask);
                    TaskDispatcher.submit(taskRunnable);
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
