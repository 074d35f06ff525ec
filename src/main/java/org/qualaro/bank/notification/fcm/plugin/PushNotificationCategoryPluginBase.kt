/*
 * Holds the shared plumbing for push notification category plugins, passing channel setup, builder
 * creation, pending intents and posting through to NotificationBuilderUtil. The only logic it adds
 * is bookkeeping of a notification id counter kept in preferences. getCurrentNotificationNumberId
 * reads the same key that saveNotificationDetails writes. So posting with
 * increaseNotificationNumberId set advances the id that the next read returns.
 */
package org.qualaro.bank.notification.fcm.plugin

import android.app.PendingIntent
import android.content.Context
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import app.core.Preferences
import app.core.PreferencesHelper
import com.dorrifen.banking.commons.CommonsRegistry
import org.qualaro.bank.notification.fcm.util.NotificationBuilderUtil
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants

abstract class PushNotificationCategoryPluginBase<T, M> : PushNotificationPlugin<T, M> {

    /**
     * Abstract hook that each concrete plugin must supply; nothing in this class calls it.
     */
    protected abstract fun sendNotification(context: Context, channelKey: String?, title: String?, message: String?)

    protected fun createNotificationChannel(
            context: Context,
            channelId: String?,
            @StringRes channelNameId: Int,
            @StringRes channelDescriptionId: Int
    ) {
        NotificationBuilderUtil.createNotificationChannel(context, channelId, channelNameId, channelDescriptionId)
    }

    protected fun buildNotificationCompatBuilder(
            context: Context,
            channelId: String?,
            pendingIntent: PendingIntent?,
            message: String?
    ): NotificationCompat.Builder {
        return NotificationBuilderUtil.buildNotificationCompatBuilder(context, channelId, pendingIntent, message)
    }

    /**
     * Open so that a category can route taps elsewhere; the default opens SplashActivity with the
     * map entries as string extras.
     */
    open fun getNotificationPendingIntent(context: Context?, bundle: Map<String, String>?): PendingIntent {
        return NotificationBuilderUtil.getNotificationPendingIntent(context, bundle)
    }

    /**
     * Stores the given id under the shared counter key. The new-notification flag is only ever set
     * to true here and never cleared, so passing false leaves any earlier true in place.
     */
    protected fun saveNotificationDetails(notificationNumberId: Int, newNotificationArrived: Boolean) {
        // Preferences are looked up lazily from the registry
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.lookup(Preferences::class.java)
        }
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_NOTIFICATION_NUMBER_ID, notificationNumberId)
        if (newNotificationArrived) {
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.lookup(Preferences::class.java)
            }
            PreferencesHelper.preferences.putBoolean(DefaultSharedPrefConstants.KEY_NEW_NOTIFICATION_ARRIVED, true)
        }
    }

    fun getCurrentNotificationNumberId(): Int {
        return NotificationBuilderUtil.getCurrentNotificationNumberId()
    }

    /**
     * Posts under the given id first and only then, if asked, stores id + 1. For example, posting
     * id 5 saves 6, which the next getCurrentNotificationNumberId returns. Without the increment,
     * the next notification reuses 5 and replaces this one.
     */
    fun buildNotificationAndNotifyUser(
            context: Context,
            notificationNumberId: Int,
            builder: NotificationCompat.Builder,
            increaseNotificationNumberId: Boolean,
            newNotificationArrived: Boolean
    ) {
        NotificationBuilderUtil.buildNotificationAndNotifyUser(context, notificationNumberId, builder)
        if (increaseNotificationNumberId) {
            saveNotificationDetails(notificationNumberId + 1, newNotificationArrived)
        }
    }
}
