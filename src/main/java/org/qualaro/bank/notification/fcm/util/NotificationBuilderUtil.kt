/*
 * Builds and posts local notifications on one default channel. A tap either opens SplashActivity
 * with id extras or fires an ACTION_VIEW intent for a Uri. Each sendNotification overload reads
 * the current id from preferences, makes a pending intent, registers the channel, fills a
 * NotificationCompat builder and posts it under that id. Exceptions inside are logged as warnings,
 * not thrown. This object only reads the id counter; storing a new value is left to callers. Until
 * one does, repeated sends reuse the same id, and each replaces the previous notification.
 */
package org.qualaro.bank.notification.fcm.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import app.core.Logger
import app.core.LoggerHolder
import app.core.Preferences
import app.core.PreferencesHelper
import com.dorrifen.banking.commons.CommonsRegistry
import org.banksa.bank.R
import org.qualaro.bank.launch.ui.activity.SplashActivity
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants

object NotificationBuilderUtil {

    private const val TAG = "NotificationBuilderUtil"
    private const val DEFAULT_CHANNEL_ID = "default.notification"

    /**
     * A null or empty message posts nothing. The counter value goes both into the
     * k_internal_usage_notif_id extra and into notify, so the id delivered to SplashActivity
     * matches the posted one. A non-empty notificationId is added as k_notif_id.
     */
    fun sendNotification(context: Context, title: String? = null, message: String? = null, notificationId: String? = null) {
        if (message == null || message.isEmpty()) {
            return
        }

        try {
            val currentNotificationNumberId = getCurrentNotificationNumberId()
            val extras = HashMap<String, String>()
            extras["k_internal_usage_notif_id"] = currentNotificationNumberId.toString()
            if (!TextUtils.isEmpty(notificationId)) {
                extras["k_notif_id"] = notificationId!!
            }
            val pendingIntent = getNotificationPendingIntent(context, extras)

            createNotificationChannel(
                context, DEFAULT_CHANNEL_ID,
                R.string.default_notification, R.string.default_notification_description
            )
            val notificationCompatBuilder =
                buildNotificationCompatBuilder(context, DEFAULT_CHANNEL_ID, pendingIntent, message, title)
            buildNotificationAndNotifyUser(context, currentNotificationNumberId, notificationCompatBuilder)
        } catch (e: Exception) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
            }
            LoggerHolder.logger.warn(TAG, "Exception while parsing data bundle: ", e)
        }
    }

    /**
     * Same flow as the overload above, but a tap goes to whatever handles ACTION_VIEW for uri
     * instead of SplashActivity, and no id extras are attached.
     */
    fun sendNotification(context: Context, title: String? = null, message: String? = null, uri: Uri? = null) {
        if (message == null || message.isEmpty()) {
            return
        }

        try {
            val currentNotificationNumberId = getCurrentNotificationNumberId()
            val pendingIntent = getNotificationPendingIntent(context, uri)

            createNotificationChannel(
                context, DEFAULT_CHANNEL_ID,
                R.string.default_notification, R.string.default_notification_description
            )
            val notificationCompatBuilder =
                buildNotificationCompatBuilder(context, DEFAULT_CHANNEL_ID, pendingIntent, message, title)
            buildNotificationAndNotifyUser(context, currentNotificationNumberId, notificationCompatBuilder)
        } catch (e: Exception) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.lookup(Logger::class.java)
            }
            LoggerHolder.logger.warn(TAG, "Exception while parsing data bundle: ", e)
        }
    }

    /**
     * Called before every post. Android treats creating an existing channel id again as an update
     * of its name and description, so repeated calls do not add channels.
     */
    fun createNotificationChannel(
        context: Context,
        channelId: String?,
        @StringRes channelNameId: Int,
        @StringRes channelDescriptionId: Int
    ) {
        val name = context.getString(channelNameId)
        val description = context.getString(channelDescriptionId)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, name, importance)
        channel.description = description

        // Register the channel with the system
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    fun buildNotificationCompatBuilder(
        context: Context,
        channelId: String?,
        pendingIntent: PendingIntent?,
        message: String?,
        title: String? = null
    ): NotificationCompat.Builder {

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // A null channelId throws NullPointerException here, which the sendNotification callers
        // catch and log.
        val notificationCompatBuilder = NotificationCompat.Builder(context, channelId!!)

        notificationCompatBuilder.run {
            setColor(Color.WHITE)
            setWhen(System.currentTimeMillis())
            setAutoCancel(true)
            // A null or empty title falls back to the bank_name string.
            setContentTitle(if (title == null || title.isEmpty()) context.getString(R.string.bank_name) else title)
            setContentText(message)
            setTicker(message)
            // BigTextStyle shows the full message when expanded, while the content text covers the
            // collapsed view.
            setStyle(NotificationCompat.BigTextStyle().bigText(message))
            setVibrate(longArrayOf(10, 20, 250, 50, 100, 200, 150, 200, 100, 50, 200, 10))
            setSound(defaultSoundUri)
            setContentIntent(pendingIntent)
            val icon = getIcon()
            setSmallIcon(icon)
        }

        return notificationCompatBuilder
    }

    /**
     * Extras are copied only for a non-null, non-empty map. The millisecond request code is
     * truncated to Int, so it may be negative. Two calls in the same millisecond share a code, and
     * FLAG_UPDATE_CURRENT then overwrites the first intent's extras.
     */
    fun getNotificationPendingIntent(context: Context?, bundle: Map<String, String>?): PendingIntent {
        val intent = Intent(context, SplashActivity::class.java)
        if (bundle?.isNotEmpty() == true) {
            for (next in bundle.entries) {
                intent.putExtra(next.key, next.value)
            }
        }

        // Use current times milliSeconds as request Id, so that multiple notifications are not merged into one
        return PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * A null uri yields a bare ACTION_VIEW intent with no data.
     */
    private fun getNotificationPendingIntent(context: Context, uri: Uri?): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Use current times milliSeconds as request Id, so that multiple notifications are not merged into one
        return PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(),
            intent, PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Notifying with an id that is already showing replaces that notification instead of adding a
     * second one.
     */
    fun buildNotificationAndNotifyUser(mContext: Context, uniqueNotificationId: Int, notificationCompatBuilder: NotificationCompat.Builder) {
        val mBuilder: Notification = notificationCompatBuilder.build()
        val mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.notify(uniqueNotificationId, mBuilder)
    }

    /**
     * A missing key reads as -1, and a stored 0 also fails the check, so both map to 1; a stored 7
     * returns 7. Ids handed out therefore start at 1.
     */
    fun getCurrentNotificationNumberId(): Int {
        // Preferences are looked up lazily from the registry
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.lookup(Preferences::class.java)
        }
        val currentNotificationNumberId =
            PreferencesHelper.preferences.getInt(DefaultSharedPrefConstants.KEY_NOTIFICATION_NUMBER_ID, -1)
        return if (currentNotificationNumberId <= 0) {
            1
        } else currentNotificationNumberId
    }

    /**
     * The single small icon shared by every notification built here.
     */
    private fun getIcon(): Int {
        return R.drawable.ic_notification_logo
    }
}
