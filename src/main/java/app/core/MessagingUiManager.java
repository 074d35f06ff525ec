/*
 * Process-wide singleton that owns the MessagingSession and forwards initialization and
 * consumer-data fetches to SdkInstance. initialize creates the session on first use and passes it
 * with the request to SdkInstance.initialize. fetchConsumerData runs a repository fetch through
 * TaskExecutor and delivers the result to an AgentProfileCallback. ConversationActivity2 reads
 * infraManager to decide whether its options menu applies.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public class MessagingUiManager {

    private static MessagingUiManager instance;

    protected MessagingUiManager() {
    }

    public static MessagingUiManager getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (MessagingUiManager.class) {
                if (instance == null) {
                    instance = new MessagingUiManager();
                }
            }
        }
        return instance;
    }

    public MessagingSession infraManager;

    public final void initialize(final Context context, final CobrowseRequest request) {
        // Locking on the instance stops two concurrent calls from both creating a session; later
        // calls reuse the existing session but still call SdkInstance.initialize each time.
        synchronized (this) {
            if (infraManager == null) {
                infraManager = new MessagingSession();
            }
            final MessagingSession tempInfraManager = infraManager;
            Logger4.debug("MessagingUi", "init: Infra module version = 5.22.0", null);
            Logger4.debug("MessagingUi", "init: UI module version = 5.22.0", null);
            Logger4.debug("MessagingUi", "init: Messaging module version = 5.22.0", null);
            Logger4.debug("MessagingUi", "init: MessagingUi module version = 5.22.0", null);

            SdkInstance.getInstance().initialize(context, request, new InitCallbacks(tempInfraManager, request));

        }
    }

    public final void fetchConsumerData(String url) {
        if (!TextUtils.isEmpty(url)){
            ConsumerRepository repository = SdkInstance.getInstance().consumerState.repository;
            // The fetch runs inside the task rather than here; the repository is read from the
            // consumer state at the time of this call.
            AsyncTask2 task = new AsyncTask2<>(() -> repository.fetch(url));
            task.resultCallback = new AgentProfileCallback(url);
            TaskExecutor.execute(new TaskRunnable(task));
        }
    }
}
