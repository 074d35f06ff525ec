package app.core;

import com.evdedex.api.response.types.DialogState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * After the conversation closed: its dialogs in memory, and the notified ones not among them, are
 * stored CLOSE and listed as closed now.
 */
public final class ConversationCloseStep implements Runnable {
    private final ConversationChangeNotificationHandler handler;
    private final ConversationData data;
    private final List<Dialog2> closedDialogs;
    private final Map<String, Dialog2> notifiedDialogs;

    public ConversationCloseStep(ConversationChangeNotificationHandler handler, ConversationData data, List<Dialog2> closedDialogs,
            Map<String, Dialog2> notifiedDialogs) {
        this.handler = handler;
        this.data = data;
        this.closedDialogs = closedDialogs;
        this.notifiedDialogs = notifiedDialogs;
    }

    @Override
    public void run() {
        DialogManager dialogs = handler.connection.dialogs;
        for (Dialog2 dialog : new ArrayList<>(dialogs.dialogsById.values())) {
            // The active one is already CLOSE in memory (detached by closeConversation), not yet stored.
            if (data.conversationId.equals(dialog.conversationId)) {
                dialog.setState(DialogState.CLOSE);
                dialogs.save(dialog);
                closedDialogs.add(dialog);
            }
        }
        for (Dialog2 dialog : notifiedDialogs.values()) {
            if (!dialogs.dialogsById.containsKey(dialog.dialogId)) {
                dialog.setState(DialogState.CLOSE);
                dialogs.save(dialog);
                closedDialogs.add(dialog);
            }
        }
    }
}
