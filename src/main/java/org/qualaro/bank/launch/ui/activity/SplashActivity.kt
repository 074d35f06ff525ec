/*
 * Registers with the remote config source in onCreate and acts each time it reports a status. On
 * each report it either shows the update dialog, when the kill switch matches this app's version,
 * or starts the next launch screen chosen from stored flags. The work runs on the UI thread and is
 * skipped once the activity is finishing.
 */
package org.qualaro.bank.launch.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.ConfigHolder
import app.core.ConfigRemoteStatusListener
import app.core.ConfigSource
import app.core.DialogBuilder
import app.core.DialogCallback
import app.core.IntentRouter
import app.core.PreferencesHelper
import app.core.QuickBalanceUpdater
import com.dorrifen.banking.commons.CommonsRegistry
import com.dorrifen.banking.commons.config.event.ConfigRemoteStatus
import org.banksa.bank.R
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants
import org.qualaro.bank.rsa.activity.RSASecurityPrimerActivity
import org.qualaro.bank.utils.AppInternalLinkage
import org.qualaro.bank.welcome.WelcomeActivity

/**
 * The launcher. It fetches the remote config; a killAppVersion at or above this app's version
 * stops the start with the update dialog. Otherwise it opens the disclaimer on a first run, or
 * the screen the disclaimer leads to, and hands its intent (a notification's extras) on.
 */
class SplashActivity : AppCompatActivity(), ConfigRemoteStatusListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The config source is looked up on first use and cached in ConfigHolder, so later readers
        // share the same instance.
        if (ConfigHolder.instance == null) {
            ConfigHolder.instance = CommonsRegistry.lookup(ConfigSource::class.java)
        }
        ConfigHolder.instance.addListener(this)
    }

    override fun onStatusChanged(status: ConfigRemoteStatus) {
        runOnUiThread {
            // After startNextScreen has called finish, later status reports do nothing, so the
            // next screen is not started twice.
            if (!isFinishing) {
                if (isKillSwitchOn()) showUpdateDialog() else startNextScreen()
            }
        }
    }

    private fun isKillSwitchOn(): Boolean {
        // Without a killAppVersion or a version name, the kill switch counts as off. For example,
        // kill 5.2 against app 5.2.0 compares as 0, because the missing part is 0, so the app is
        // blocked. Against app 5.3 the result is -1, so it starts.
        val killVersion = ConfigHolder.instance.getString("killAppVersion") ?: return false
        val appVersion = packageManager.getPackageInfo(packageName, 0).versionName ?: return false
        return compareVersions(killVersion, appVersion) >= 0
    }

    private fun showUpdateDialog() {
        DialogBuilder(this, object : DialogCallback() {
            override fun onUpdateNow() {
                AppInternalLinkage.openAppStore(this@SplashActivity, true)
            }
        }).setMessage(R.string.kill_switch_message)
            .setPositiveButton(R.string.update_now)
            .build()
            .show()
    }

    private fun startNextScreen() {
        val next = when {
            // The checks run in order. The disclaimer comes first. The security primer follows
            // only if neither it nor the background-location rationale has been shown. The welcome
            // screen is next when no simplified logon option is stored and quick balance is off.
            // Otherwise the launch screen opens.
            !PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, false) ->
                DisclaimerActivity::class.java
            !PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN, false)
                && !PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_IS_BG_LOC_RATIONALE_SHOWN, false) ->
                RSASecurityPrimerActivity::class.java
            PreferencesHelper.getString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION, null) == null
                && !QuickBalanceUpdater.isQuickBalanceEnabled() -> WelcomeActivity::class.java
            else -> LaunchActivity::class.java
        }
        val intent = Intent(this, next)
        IntentRouter.routeIntent(this, getIntent(), intent)
        startActivity(intent)
        // Finishing takes the splash out of the back stack, and isFinishing then guards
        // onStatusChanged.
        finish()
    }

    /** Compares dotted version numbers part by part, a missing part counting as 0. */
    private fun compareVersions(first: String, second: String): Int {
        val a = first.trim().split('.')
        val b = second.trim().split('.')
        for (i in 0 until maxOf(a.size, b.size)) {
            // Parts that are not numbers also count as 0. For example, "5.2-beta" splits into "5"
            // and "2-beta", and the second part compares as 0.
            val diff = (a.getOrNull(i)?.toIntOrNull() ?: 0) - (b.getOrNull(i)?.toIntOrNull() ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }
}
