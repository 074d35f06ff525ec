package app.core

import android.content.Context
import android.content.Intent

/** Tells the app's screens that a stored welcome message value changed. */
object WelcomeMessageNotifier {

    object Sender {
        /** A broadcast of the action to this app, carrying the changed key as the extra "key". */
        @JvmStatic
        fun send(context: Context, action: String, key: String?) {
            context.sendBroadcast(Intent(action).setPackage(context.packageName).putExtra("key", key))
        }
    }
}
