/*
 * Handles the conversation record returned for a resolve request. When a record is present, each
 * dialog in the supplied list that is still OPEN is closed through the dialog repository with the
 * same close request, one at a time, and each close is waited on. Whether or not a record came
 * back, the command's callback, if set, then receives onSuccess with an empty string.
 */
package app.core;

import com.evdedex.api.response.types.DialogState;

import java.util.ArrayList;

public final class ResolveConversationCallback implements AsyncTask2.ResultCallback<ConversationRecord> {
    private ResolveConversationCommand command;
    private ArrayList<Dialog2> dialogs;
    private CloseRequest request;

    public ResolveConversationCallback(ResolveConversationCommand command, ArrayList<Dialog2> dialog2s, CloseRequest closeRequest) {
        this.command = command;
        this.dialogs = dialog2s;
        this.request = closeRequest;
    }

    @Override
    public final void onResult(ConversationRecord conv) {
        ResolveConversationCommand command = this.command;
        ArrayList dialogs = this.dialogs;
        CloseRequest request = this.request;
        if (conv != null) {
            for (Object aDialogs : dialogs) {
                Dialog2 dialog = (Dialog2) aDialogs;
                if (dialog.state == DialogState.OPEN) {
                    DialogManager dialogRepo = SdkInstance.getInstance().messaging.dialogRepo;
                    AsyncTask2 task = dialogRepo.updateClosedDialog(request, dialog, false);
                    // Waiting on the future closes the dialogs in list order, and all of them are
                    // closed before the success callback runs.
                    Dialog2 closed = (Dialog2) task.future.get();
                    Logger4.debug("ResolveConversationCommand", "Updating closed dialog. " + closed.dialogId, null);
                }
            }
        }

        ResponseCallback<String, Throwable> callback = command.callback;
        if (callback != null) {
            String successCode = "";
            callback.onSuccess(successCode);
        }
    }
}
