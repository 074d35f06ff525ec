package com.evdedex.infra.messaging_ui.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.evdedex.infra.Infra;

/**
 * The chat's notifications of new messages, posted with the brand id as their tag: the
 * conversation screen clears its brand's when it shows, a logout clears them all.
 */
public final class NotificationController {
    public static final NotificationController instance = new NotificationController();
    static final int NOTIFICATION_ID = 1212322;

    private NotificationController() {
    }

    public void clearMessagesForBrand(Context context, String brandId) {
        NotificationManagerCompat.from(context).cancel(brandId, NOTIFICATION_ID);
    }

    public void clear() {
        NotificationManagerCompat.from(Infra.instance.getApplicationContext()).cancelAll();
    }
}
