package app.core

import android.util.Log
import org.qualaro.bank.logon.constant.ChangeLogonOption
import org.stggroup.reporter.SimplifiedLogoffReason

/**
 * The logon orchestrator: it owns the user's session between screens.
 */
class SecurityNumberManager {
    companion object {
        private const val TAG = "SecurityNumberManager"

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
    }
}
