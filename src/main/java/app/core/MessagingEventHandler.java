package app.core;

import com.evdedex.messaging.model.AddMultipleMessagesTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The message events the server pushes on a brand's socket (ms.MessagingEventNotification
 * {dialogId, changes[]}): the dialog's batch goes to the messages table's event processor
 * (AddMultipleMessagesTask) on the database thread, which stores content events as messages (an event id
 * once) and accept status events as the listed sequences' new status (only upward), and tells the
 * conversation screen of the changes.
 */
public final class MessagingEventHandler implements SocketManager.NotificationListener {
    private final ConsumerState consumerState;

    public MessagingEventHandler(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    @Override
    public void onNotification(String socketUrl, String type, JSONObject body) {
        if (!"ms.MessagingEventNotification".equals(type)) {
            return;
        }
        Account brand = null;
        for (Account account : consumerState.accountsController.brandAccounts.values()) {
            if (socketUrl.equals(consumerState.accountsController.getSocketUrl(account.brandId))) {
                brand = account;
            }
        }
        if (brand == null || brand.consumerId == null) {
            return;
        }
        Account account = brand;
        String dialogId = body.optString("dialogId");
        JSONArray changes = body.optJSONArray("changes");
        TaskExecutor.execute(() -> {
            ArrayList<ServerMessage> batch = new ArrayList<>();
            for (int i = 0; changes != null && i < changes.length(); i++) {
                batch.add(new ServerMessage(changes.optJSONObject(i)));
            }
            process(consumerState, account, dialogId, batch, false);
        });
    }

    /**
     * Runs the dialog's batch through the event processor, on the calling thread. The stored times
     * are the server's (as TimeUtils.currentTime gives them for sent messages): no clock difference.
     * firstNotification: the batch answers a query (the listener hears a query result), else it updates.
     * The dialog's owner (the inviting agent of its forms) is its assigned agent.
     */
    static void process(ConsumerState consumerState, Account account, String dialogId, ArrayList<ServerMessage> batch, boolean firstNotification) {
        Dialog2 dialog = consumerState.dialogStore.dialogsById.get(dialogId);
        String conversationId = dialog != null ? dialog.conversationId : batch.isEmpty() ? null : batch.get(0).conversationId;
        new AddMultipleMessagesTask(consumerState.messages, batch, 0L, dialogId, account.consumerId, conversationId, account.brandId, true, dialog,
                firstNotification, dialog == null ? null : dialog.assignedAgentId).execute();
    }
}
