package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.messaging.model.MessagingChatMessage;

import org.banksa.bank.R;

/**
 * The list's row of a co-browse invitation (a COBROWSE message: its text is the co-browse dialog's
 * id, its dialog the main one). Join and decline go to the conversation screen as
 * BROADCAST_COBROWSE_WEBVIEW (dialogId, url: the invitation's call link, join, is_video for a
 * VIDEO_CALL, action), as ConversationFragment.handleCobrowseIntent reads it.
 */
public final class CobrowseViewHolder extends RecyclerView.ViewHolder {
    public final View join;
    public final View decline;

    CobrowseViewHolder(View view) {
        super(view);
        join = view.findViewById(R.id.lpui_cobrowse_join);
        decline = view.findViewById(R.id.lpui_cobrowse_decline);
    }

    void bind(MessagingChatMessage message) {
        join.setOnClickListener(v -> send(message, true, null));
        decline.setOnClickListener(v -> send(message, false, CoBrowseManager.consumerLeftState));
    }

    /** The invitation's metadata is kept under its conversation (CoBrowseManager.findMetadata). */
    private static void send(MessagingChatMessage message, boolean join, String action) {
        Dialog2 main = SdkInstance.getInstance().consumerState.dialogStore.dialogsById.get(message.dialogId);
        CoBrowseMetadata metadata = CoBrowseManager.findMetadata(main.conversationId, message.text);
        Bundle extras = new Bundle();
        extras.putString("dialogId", message.text);
        extras.putString("url", metadata.callLink);
        extras.putBoolean("join", join);
        extras.putBoolean("is_video", CoBrowseManager.TARGET_TYPE.equals(metadata.type));
        extras.putString("action", action);
        LocalBroadcast.sendBroadcast("BROADCAST_COBROWSE_WEBVIEW", extras);
    }
}
