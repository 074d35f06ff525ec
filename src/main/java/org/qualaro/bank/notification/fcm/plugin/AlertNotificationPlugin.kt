/*
 * Turns a parsed push into a system notification. handle() stores the badge count and passes the
 * alert text to sendNotification, which fills the extras for the tap intent, creates the default
 * channel and posts the notification with the badge as its number. The notification id given to
 * the constructor comes from the push's data, one plugin per message.
 */
package org.qualaro.bank.notification.fcm.plugin

import android.content.Context
import org.banksa.bank.R
import org.qualaro.bank.notification.model.ApsMessage

/**
 * Shows a push's alert on the default channel; its tap opens the app's start screen with the id
 * the notification was posted under and the bank's notification id. Takes every category.
 */
class AlertNotificationPlugin(private val notificationId: String?) : PushNotificationCategoryPluginBase<String, ApsMessage>() {

    /**
     * Held between handle and sendNotification because sendNotification takes no badge; stays null
     * when the badge is missing or not an integer, so "3" gives 3 but "three" gives null and no
     * number is set.
     */
    private var badge: Int? = null

    override fun canHandle(category: String?): Boolean = true

    override fun handle(context: Context, message: ApsMessage) {
        badge = message.badge?.toIntOrNull()
        sendNotification(context, CHANNEL_ID, null, message.alert)
    }

    override fun sendNotification(context: Context, channelKey: String?, title: String?, message: String?) {
        // A push without alert text posts nothing.
        if (message.isNullOrEmpty()) {
            return
        }
        val notificationNumberId = getCurrentNotificationNumberId()
        val extras = HashMap<String, String>()
        extras["k_internal_usage_notif_id"] = notificationNumberId.toString()
        // The bank's id goes into the extras only when the push carried a non-empty one.
        if (!notificationId.isNullOrEmpty()) {
            extras["k_notif_id"] = notificationId
        }
        createNotificationChannel(context, channelKey, R.string.default_notification, R.string.default_notification_description)
        val builder = buildNotificationCompatBuilder(context, channelKey, getNotificationPendingIntent(context, extras), message)
        badge?.let { builder.setNumber(it) }
        buildNotificationAndNotifyUser(context, notificationNumberId, builder, true, true)
    }

    companion object {
        const val CHANNEL_ID = "default.notification"
    }
}
