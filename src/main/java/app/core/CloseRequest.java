package app.core;

import com.evdedex.api.response.types.CloseReason;

import java.util.ArrayList;

/** A conversation being closed: when, why, and its dialogs (loaded to be closed with it). */
public final class CloseRequest {
    public final String conversationId;
    public final ConversationRecord conversation;
    public long endTimestamp;
    public CloseReason closeReason;
    public ArrayList<Dialog2> dialogs;

    public CloseRequest(String conversationId, ConversationRecord conversation) {
        this.conversationId = conversationId;
        this.conversation = conversation;
    }

    public void setDialogs(ArrayList<Dialog2> dialogs) {
        this.dialogs = dialogs;
    }
}
