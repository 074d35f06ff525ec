package app.core;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogType;

/**
 * A dialog of a conversation in a conversation change (cqm.ExConversationChangeNotification): its
 * ids, type, whether it is open and why it closed, and for a co-browse dialog its metadata and
 * the time that metadata last changed.
 */
public class DialogDetails extends MultiDialog {
    public String dialogId;
    public String conversationId;
    public DialogType dialogType;
    public boolean open;
    public CloseReason closeReason;
    public long creationTs;
    public CoBrowseMetadata metadata;
    public long metadataLastUpdateTs;
}
