package org.qualaro.bank.notification.fcm.plugin

import android.content.Context

/**
 * Shows the pushes of the categories it handles. T is the category's type, M the message's.
 */
interface PushNotificationPlugin<T, M> {

    fun canHandle(category: T?): Boolean

    fun handle(context: Context, message: M)
}
