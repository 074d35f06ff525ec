package app.core;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;

/**
 * A dialog of a conversation (a conversation's main dialog bears the conversation's id).
 */
public class Dialog2 {
    public String dialogId;
    public String conversationId;
    public String brandId;
    public String targetId;
    public DialogState state;
    public DialogType dialogType = DialogType.MAIN;
    public MultiDialog.ChannelType channelType = MultiDialog.ChannelType.MESSAGING;
    public String assignedAgentId;
    public int lastSequence = -1;
    public long startTimestamp;
    public long endTimestamp;
    /** The agent profile requests of the dialog still running. */
    public int requestsInProgress;
    /** Messages to publish once the dialog has its server id (a temp dialog's). */
    public final java.util.Queue<ServerMessage> pendingMessages = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public Dialog2(String dialogId, String conversationId, String brandId, String targetId, DialogState state, long startTimestamp) {
        this.dialogId = dialogId;
        this.conversationId = conversationId;
        this.brandId = brandId;
        this.targetId = targetId;
        this.state = state;
        this.startTimestamp = startTimestamp;
    }

    public void setState(DialogState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Dialog2{dialogId=" + dialogId + ", conversationId=" + conversationId + ", state=" + state + ", type=" + dialogType + "}";
    }
}
