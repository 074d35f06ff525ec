package com.evdedex.messaging.model;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.infra.Infra;

import app.core.Logger4;
import app.core.ResponseCallback;

/**
 * The unread count after a dialog's messages were stored: with unread agent messages the app is
 * told (ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION, the count in EXTRA_NUM_UNREAD_MESSAGES), which
 * the chat button and the web banking page show.
 */
public final class UnreadMessagesCallback implements ResponseCallback<Integer, Exception> {
    private final String dialogId;
    private final String brandId;

    public UnreadMessagesCallback(AmsMessages messages, String dialogId, String brandId, String ownerId) {
        this.dialogId = dialogId;
        this.brandId = brandId;
    }

    @Override
    public void onSuccess(Integer count) {
        Logger4.debug("AmsMessages", "unread messages of " + brandId + " after dialog " + dialogId + ": " + count, null);
        if (count != null && count > 0) {
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).sendBroadcast(
                    new Intent("ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION").putExtra("EXTRA_NUM_UNREAD_MESSAGES", count));
        }
    }

    @Override
    public void onError(Exception error) {
        Logger4.debug("AmsMessages", "unread count of " + brandId + " not known", error);
    }
}
