package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.dorrifen.banking.session.stg.constant.CredentialType
import com.dorrifen.banking.session.stg.constant.RegistrationType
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

        /** Opens the logon screen for [data] without waiting for its result. */
        @JvmStatic
        fun startLogon(activity: Activity, data: LogonRequestData) {
            startLogon(activity, data, false, -1)
        }

        /** Opens the logon screen for [data]; a caller that waits gets RESULT_OK once logged on. */
        fun logonForResult(activity: Activity, data: LogonRequestData, forResult: Boolean, requestCode: Int) {
            startLogon(activity, data, forResult, requestCode)
        }

        /** The customer's name for the profile screen: none, as no logon answer the app reads names the customer. */
        @JvmStatic
        fun getUsername(context: Context): String? = null

        /** The request data the logon screen was opened with, or null. */
        fun fromIntent(intent: Intent?): LogonRequestData? {
            if (intent == null) {
                return null
            }
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(EXTRA_LOGON_REQUEST) as LogonRequestData?
            } else {
                intent.getSerializableExtra(EXTRA_LOGON_REQUEST, LogonRequestData::class.java)
            }
        }

        /**
         * Registers this device for quick logon with [credentialType] over the open session. The
         * outcome goes to [callback] when there is one.
         */
        fun startRegistration(activity: Activity, credentialType: CredentialType, registrationType: RegistrationType,
                              callback: QuickLogonHelper.Callback?) {
            QuickLogonHelper.register(activity, credentialType, registrationType, callback)
        }

        /**
         * Logs the user off. With [ChangeLogonOption.CLEAR] the session is ended at the back end
         * and dropped, so screens see no session key afterwards. The reason is logged.
         */
        fun logoff(option: ChangeLogonOption, reason: SimplifiedLogoffReason) {
            if (option == ChangeLogonOption.CLEAR) {
                SessionManager.logoff()
            }
            Log.i(TAG, "logoff: $reason")
        }

        /** Ends the session when the banking screen that used it closes. */
        fun reset() {
            SessionManager.logoff()
        }

        /** The open session's id, or null. */
        @JvmStatic
        fun getSessionId(): String? = SessionManager.getSessionId()

        /**
         * Keeps the current session alive: the back end is asked whether it still holds it, and
         * an expired one is dropped and reported. Without a session nothing happens.
         */
        fun refreshSession() {
            SessionManager.refresh(BankApplication.getInstance())
        }
    }
}
