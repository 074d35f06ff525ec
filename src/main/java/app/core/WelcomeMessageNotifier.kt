package app.core

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Tells the app's screens that a stored welcome message value changed. */
object WelcomeMessageNotifier {

    object Sender {
        /** A local broadcast of the action, carrying the changed key as the extra "key". */
        @JvmStatic
        fun send(context: Context, action: String, key: String?) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action).putExtra("key", key))
        }
    }
}
