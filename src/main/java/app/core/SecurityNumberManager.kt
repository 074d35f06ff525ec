package app.core

import android.app.Activity
import android.content.Intent
import android.util.Log
import org.qualaro.bank.logon.model.LogonRequestData
import org.qualaro.bank.logon.constant.ChangeLogonOption
import org.stggroup.reporter.SimplifiedLogoffReason

/**
 * The logon orchestrator: it owns the user's session between screens.
 */
class SecurityNumberManager {
    companion object {
        private const val TAG = "SecurityNumberManager"

        /** The logon screen, which the logon issue provides. */
        private const val LOGON_ACTIVITY = "org.qualaro.bank.logon.activity.LogonActivity"

        /** The extra that carries the [LogonRequestData] to the logon screen. */
        const val EXTRA_LOGON_REQUEST = "logon_request_data"

        /** Opens the logon screen for [data]; with [forResult] the caller gets its result under [requestCode]. */
        @JvmStatic
        fun startLogon(activity: Activity, data: LogonRequestData, forResult: Boolean, requestCode: Int) {
            val intent = Intent().setClassName(activity, LOGON_ACTIVITY).putExtra(EXTRA_LOGON_REQUEST, data)
            if (forResult) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }

        /**
         * Logs the user off. With [ChangeLogonOption.CLEAR] the stored session is dropped, so
         * screens see no session key afterwards. The reason is logged.
         */
        fun logoff(option: ChangeLogonOption, reason: SimplifiedLogoffReason) {
            if (option == ChangeLogonOption.CLEAR) {
                ModelRegistry.remove(SessionStore::class.java)
            }
            Log.i(TAG, "logoff: $reason")
        }

        /**
         * Keeps the current session alive by marking it active; without a session nothing happens.
         */
        fun refreshSession() {
            ModelRegistry.get(SessionStore::class.java)?.touch()
        }

        // web banking

        /** The session id that web banking holds (SessionData), or null when there is none. */
        @JvmStatic
        fun getSessionId(): String? {
            val session = ModelRegistry.get(SessionData::class.java) ?: return null
            return session.sessionId?.let { String(it, SessionData.CHARSET) }
        }

        /** Forgets the session that web banking and the logon held. */
        fun reset() {
            ModelRegistry.remove(SessionData::class.java)
            ModelRegistry.remove(SessionStore::class.java)
        }
    }
}
