/*
 * Resolves a conversation only while it is stored as open, in one of two ways chosen by
 * closeWithReason. When the flag is set, it closes the conversation locally, with the consumer as
 * the reason and the current time as the end, and the close task's background and result callbacks
 * share one list. Otherwise it sends a resolve request over the socket that carries this command's
 * callback. A missing or already closed conversation only logs a warning.
 */
package app.core;

import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;

import java.util.ArrayList;

public final class ResolveConversationCommand implements Task {
    private final ConversationRepository conversationRepo;
    /**
     * Copied into the socket request when execute runs, so it must be assigned before then; the
     * close-with-reason path does not use it.
     */
    ResponseCallback<String, Throwable> callback;
    private String conversationId;
    private String brandId;
    /**
     * While false, resolution goes through the socket request; set it to true to take the local
     * close path.
     */
    public boolean closeWithReason = false;

    public ResolveConversationCommand(ConversationRepository conversationRepo,
                                      String conversationId, String brandId) {
        this.conversationRepo = conversationRepo;
        this.brandId = brandId;
        this.conversationId = conversationId;
    }

    @Override
    public final void execute() {
        ConversationRecord conversation = this.conversationRepo.findConversation(this.conversationId);
        if (conversation != null && conversation.state == ConversationState.OPEN) {
            ConversationRecord currentConversation = this.conversationRepo.findConversation(this.conversationId);
            if (this.closeWithReason) {
                CloseRequest conversationCloseAction = new CloseRequest(this.conversationId, currentConversation);
                conversationCloseAction.endTimestamp = System.currentTimeMillis();
                conversationCloseAction.closeReason = CloseReason.CONSUMER;
                ArrayList arrayList = new ArrayList<>();
                AsyncTask2 loadTask = this.conversationRepo.closeConversation(conversationCloseAction, false);
                loadTask.backgroundCallback = new DialogListLoader(conversationCloseAction, arrayList);
                loadTask.resultCallback = new ResolveConversationCallback(this, arrayList, conversationCloseAction);
                TaskExecutor.execute(new TaskRunnable(loadTask));
            } else {
                ResolveConversationRequest resolveSendCommand =
                        new ResolveConversationRequest(this.brandId, currentConversation.conversationId);
                resolveSendCommand.callback = this.callback;
                SocketManager.getInstance().send(resolveSendCommand);
            }
        } else {
            Logger4.w("ResolveConversationCommand", "No open conversation found. " +
                    "aborting resolve conversation command", null);
        }
    }
}
