/*
 * Fetches one agent's profile from the account's CDN domain and turns the response into an
 * AgentProfile. The profile is passed to the messages listener, saved in the background and
 * reported through the optional callback. When a dialog ID is given, the dialog is then looked up
 * asynchronously and handed to AgentProfileListener. While the request is in flight, the dialog
 * record's requestsInProgress count is raised by one after dispatch and lowered by one on success,
 * error or an empty body, so a count of 0 goes to 1 and back to 0.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.messaging.model.AmsMessages;

public final class AgentProfileRequest implements Task {

    String accountId;
    String agentId;
    String dialogId;
    /**
     * Optional; when null, success and failure are not reported to anyone.
     */
    public ResponseCallback<AgentProfile, Exception> callback;
    final ConsumerState account;
    /**
     * Not used here; AgentProfileListener reads it to decide whether to redraw the dialog's
     * messages.
     */
    boolean updateUi;

    public AgentProfileRequest(ConsumerState account_, String accountId, String agentId, String dialogId, boolean updateUi) {
        this.accountId = accountId;
        this.agentId = agentId;
        this.dialogId = dialogId;
        this.updateUi = updateUi;
        this.account = account_;

    }

    @Override
    public void execute() {

        // When no CDN domain is known for the account, execute does nothing: no request is sent,
        // no callback fires and no count changes.
        String acCdnDomain = account.accountsController.getDomain(accountId, "acCdnDomain");

        if (!TextUtils.isEmpty(acCdnDomain)) {

            String url = String.format("https://%s/api/account/%s/configuration/le-users/users/%s",
                    acCdnDomain, accountId, agentId);

            Logger4.d(AgentProfileRequest.class.getSimpleName(), "Getting agent details url " + url, null);
            HttpRequest request = new GetRequest(url, LPTraceType.ACCDN_USER_DETAILS_REQ);
            // Timeout of 30 seconds, in milliseconds.
            request.timeout = 30 * 1000;
            request.setCallback(new ResponseCallback() {
                @Override
                public void onError(Throwable error) {
                    // The count is removed before the callback so that the increment made after
                    // dispatch is balanced on the failure path too.
                    Exception exception = (Exception) error;
                    Logger4.e(AgentProfileRequest.class.getSimpleName(),
                            ErrorCode.ERR_000000C6, "JSONException", exception);
                    removeRequestInProgress();
                    // callback fail
                    if (callback != null) {
                        callback.onError(exception);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    String response = (String) result;
                    // An empty body is reported as an error, and the in-progress count is
                    // decremented.
                    if (!TextUtils.isEmpty(response)) {
                        Logger4.d(AgentProfileRequest.class.getSimpleName(), "onSuccess with agent details " + response, null);
                        // Same decrement as removeRequestInProgress, done inline: the in-memory
                        // record is lowered at once, and a RequestsInProgressTask with -1 is
                        // queued even when the record is missing.
                        if (!TextUtils.isEmpty(dialogId)) {
                            DialogManager dialogManager = account.dialogStore;
                            String dialogId_ = dialogId;
                            Dialog2 dialogRecord = dialogManager.dialogsById.get(dialogId_);
                            if (dialogRecord != null) {
                                int requests_in_progress = dialogRecord.requestsInProgress - 1;
                                Logger4.d("AmsDialogs", "removing update request for dialog ID: " + dialogId_ + ", requests in progress: "
                                        + requests_in_progress, null);
                                dialogRecord.requestsInProgress = requests_in_progress;
                            }
                            TaskExecutor.execute(new RequestsInProgressTask(dialogManager, dialogId_, -1));
                        }
                        AgentDetailsResponse agentDetails = new AgentDetailsResponse(response);
                        AgentProfile details = new AgentProfile(agentDetails.firstName, agentDetails.lastName, UserProfile.UserType.AGENT);
                        details.avatarUrl = agentDetails.avatarUrl;
                        details.accountId = accountId;
                        details.employeeId = agentDetails.employeeId;
                        details.agentId = agentId;
                        String display_name = agentDetails.displayName;
                        // An empty display name or the literal text "null" (any case) is stored as
                        // an empty string.
                        details.displayName = TextUtils.isEmpty(display_name) || display_name.equalsIgnoreCase("null") ? "" : display_name;
                        String agentJitId = agentDetails.jitId;
                        details.agentInfo.jitId = agentJitId;
                        // notify the messages listener
                        AmsMessages messages = account.messages;
                        AmsMessages.MessagesListener listener = messages.listener;
                        (listener == null ? messages.silentListener : listener).onAgentDetailsChanged(details);
                        ConsumerRepository repository = account.repository;
                        // Saving runs on the task executor, so the callback below does not wait
                        // for it.
                        TaskExecutor.execute(new SaveProfileTask(repository, details));
                        if (callback != null) {
                            callback.onSuccess(details);
                        }

                        // Without a dialog ID there is no dialog to look up, so processing ends
                        // after the callback.
                        if (TextUtils.isEmpty(dialogId)) {
                            Logger4.d(AgentProfileRequest.class.getSimpleName(), "onResult: updating agent details. without conversation id.", null);
                            return;
                        }

                        DialogManager dialogManager2 = account.dialogStore;
                        String dialogId2 = dialogId;
                        // The dialog is read asynchronously; its result reaches
                        // AgentProfileListener.onResult together with this request and the new
                        // profile.
                        AsyncTask2<Dialog2> task = new AsyncTask2<>(new DialogQuery(dialogManager2, dialogId2));
                        task.resultCallback = new AgentProfileListener(AgentProfileRequest.this, details);
                        TaskExecutor.execute(new TaskRunnable(task));
                    } else {
                        removeRequestInProgress();
                        // callback fail
                        if (callback != null) {
                            callback.onError(new Exception("Empty response"));
                        }
                    }
                }
            });
            HttpHandler.execute(request);

            // The increment happens only for a non-empty dialog ID, the same condition every
            // decrement path checks, so the counts stay paired.
            if (!TextUtils.isEmpty(dialogId)) {
                DialogManager dialogManager = account.dialogStore;
                String dialogId_ = dialogId;
                Dialog2 dialogRecord = dialogManager.dialogsById.get(dialogId_);
                if (dialogRecord != null) {
                    int requests_in_progress = dialogRecord.requestsInProgress + 1;
                    Logger4.d("AmsDialogs", "adding update request in progress for dialog: " + dialogId_ + ", requests in progress: "
                            + requests_in_progress, null);
                    dialogRecord.requestsInProgress = requests_in_progress;
                }
                TaskExecutor.execute(new RequestsInProgressTask(dialogManager, dialogId_, +1));
            }
        }
    }

    /**
     * Undoes the in-progress increment for the failure and empty-response paths; without a dialog
     * ID it changes nothing.
     */
    private void removeRequestInProgress() {
        if (!TextUtils.isEmpty(dialogId)) {
            DialogManager dialogManager = account.dialogStore;
            Dialog2 dialogRecord = dialogManager.dialogsById.get(dialogId);
            if (dialogRecord != null) {
                dialogRecord.requestsInProgress = dialogRecord.requestsInProgress - 1;
            }
            TaskExecutor.execute(new RequestsInProgressTask(dialogManager, dialogId, -1));
        }
    }
}
