/*
 * Acts on the result of a dialog-close task. A null result ends it with nothing done. Otherwise
 * the messages of the dialog given at construction are queried from the notification's data
 * source, the agent's profile is refreshed under that dialog's id, and a local broadcast carries
 * the brand and dialog ids.
 */
package app.core;

import android.os.Bundle;

import com.evdedex.api.response.model.UserProfile;

/**
 * The dialog was closed: its remaining messages are asked for, its agent is kept, and the
 * conversation screen hears of it (BROADCAST_UPDATE_DIALOG_CLOSED).
 */
public final class DialogCloseCallback implements AsyncTask2.ResultCallback<Dialog2> {
    private final ConversationChangeNotificationHandler handler;
    private final Dialog2 dialog;
    private final String agentId;
    private final ConversationData data;

    public DialogCloseCallback(ConversationChangeNotificationHandler handler, Dialog2 dialog, String agentId, ConversationData data) {
        this.handler = handler;
        this.dialog = dialog;
        this.agentId = agentId;
        this.data = data;
    }

    @Override
    public void onResult(Dialog2 closed) {
        if (closed == null) {
            return;
        }
        // Uses the dialog given to the constructor, not the closed result passed in.
        handler.queryMessages(dialog, data.dataSource);
        handler.profileUpdater.updateProfiles(data.brandId, new String[]{agentId}, UserProfile.UserType.AGENT, dialog.dialogId, false);
        Bundle extras = new Bundle();
        extras.putString("KEY_DIALOG_TARGET_ID", data.brandId);
        extras.putString("DIALOG_ID", dialog.dialogId);
        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_DIALOG_CLOSED", extras);
    }
}
