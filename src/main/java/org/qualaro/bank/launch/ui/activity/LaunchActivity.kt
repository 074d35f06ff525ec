/*
 * Hosts the tabbed landing screen: a TabLayout built from every TabItem value, a toolbar, and one
 * visible BaseTabFragment swapped in showFragment. Each incoming intent, at creation and through
 * onNewIntentInternal, passes through checkUpdateThenRoute. That method may first show a one-time
 * friendly-update dialog, whose Later choice resumes routing through FriendlyUpdateCallback.
 * routeLaunchIntent then starts a logon, selects a tab from one-shot encrypted preference flags,
 * or hands off to deep-link handling. onResumeInternal later checks the home-tab flag, so routing
 * clears that flag whenever it picks another tab, and resume does not switch back to HOME.
 */
package org.qualaro.bank.launch.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.PermissionChecker
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.dorrifen.banking.android.commons.util.PicassoLoader
import com.dorrifen.banking.android.notifications.geofence.TravelNotificationsHelper
import com.dorrifen.banking.session.stg.constant.ActionType
import com.dorrifen.banking.session.stg.constant.LogonType
import app.core.ConfigHolder
import app.core.ConnectLinkHandler
import app.core.DialogBuilder
import app.core.DialogCallback
import app.core.IntentFactory
import app.core.LaunchPermissionHelper
import app.core.LoggerHolder
import app.core.PermissionRequest2
import app.core.PreferencesHelper
import app.core.SecurityNumberManager
import app.core.SwitchTabParams
import app.core.TabSelectionAdapter
import app.core.ViewParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.banksa.bank.R
import org.qualaro.bank.profile.ProfileActivity
import org.qualaro.bank.analytic.ViewTrackHelper
import org.qualaro.bank.biocatch.BioCatch
import org.qualaro.bank.launch.ui.fragment.BaseTabFragment
import org.qualaro.bank.launch.ui.fragment.TabItem
import org.qualaro.bank.logon.model.LogonRequestData
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants
import org.qualaro.bank.utils.AppInternalLinkage

class LaunchActivity : LaunchBaseActivity() {

    /**
     * Set once the notification check has run, so each activity instance asks at most once across
     * resumes; it is not kept in the saved instance state.
     */
    private var notificationPromptShown = false

    /**
     * Keeps the friendly-update dialog to at most one showing per activity instance, even when new
     * intents arrive.
     */
    private var friendlyUpdateShown = false

    private var tabLayout: TabLayout? = null

    private var toolbar: Toolbar? = null

    /**
     * The fragment now shown; showFragment hides it before showing the next tab, and resume
     * tracking reports it.
     */
    private var currentFragment: BaseTabFragment? = null

    companion object Launcher {
        /** The form Java callers reach the companion by. */
        @JvmField
        val companion = this

        /**
         * A null activity is ignored. CLEAR_TOP removes activities stacked above an existing
         * LaunchActivity in the task, and the calling activity is finished after the start.
         */
        fun relaunch(activity: Activity?) {
            if (activity == null)
                return
            val launchIntent = Intent(activity, LaunchActivity::class.java)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(launchIntent)
            activity.finish()
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_launch)
        tabLayout = findViewById(R.id.tabs_layout)
        // Content draws behind the system bars, and setBottomInset on the root layout supplies the
        // bottom spacing instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setBottomInset(findViewById(R.id.root_layout))
        tabLayout?.let { tbl ->
            val tabs = TabItem.values()
            for (item in tabs) {
                val tab = tbl.newTab()
                tab.setIcon(item.tabIcon)
                tab.setText(item.tabTitle)
                tbl.addTab(tab)
            }
        }
        tabLayout?.let { tbl ->
            tbl.addOnTabSelectedListener(object : TabSelectionAdapter() {
                // Only a new selection switches fragments; reselecting the current tab is not
                // handled here.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    showFragment(TabItem.values()[tab.position])
                }
            })
        }
        // Routes the launching intent; later intents arrive through onNewIntentInternal.
        checkUpdateThenRoute(intent)
        // Cache cleanup runs on the IO dispatcher to keep disk work off the main thread, and it is
        // cancelled with the activity's lifecycle.
        lifecycleScope.launch(context = Dispatchers.IO) {
            PicassoLoader.deleteRedundantPicassoCacheDir(application)
        }
    }

    fun requestNotificationPermission() {
        // Returns at once when the permission is already granted; the result callback is empty, so
        // the outcome is not acted on here.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PermissionChecker.PERMISSION_GRANTED)
            return
        val rtk = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
        rtk.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    fun dismissFlow(request: PermissionRequest2) {
        request.proceed()
    }

    // Permissions handling -->
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to LaunchPermissionHelper after the default handling.
        LaunchPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
    }
    // <-- Permissions handling

    override fun onNewIntentInternal(intent: Intent?) {
        checkUpdateThenRoute(intent)
    }

    private fun checkUpdateThenRoute(intent: Intent?) {
        // Routing happens only while the killAppVersion config flag is false; when the flag is
        // true, this method returns without routing the intent.
        if (!ConfigHolder.instance.getBoolean("killAppVersion", false)) {
            // The update.friendly value matches case-insensitively, so "Enabled" counts, and a
            // missing value fails the check. On the first match the dialog takes over, and routing
            // waits for FriendlyUpdateCallback.
            if ("enabled".equals(ConfigHolder.instance.getString("update.friendly"), true) && !friendlyUpdateShown) {
                friendlyUpdateShown = true
                val builder = DialogBuilder(this, FriendlyUpdateCallback(this, intent))
                builder.setMessage(R.string.friendly_update_appMessage)
                        .setPositiveButton(R.string.update_now)
                        .setNegativeButton(R.string.later)
                        .build()
                        .show()
                return
            }
            routeLaunchIntent(intent)
            return
        }
    }

    private fun routeLaunchIntent(intent: Intent?) {
        // Quick-balance and contextual params each start a logon, and routing ends either way;
        // params of neither kind also end routing with nothing done.
        if (ViewParams.getParams(intent) != null) {
            if (ViewParams.isQuickBalance(intent)) // Qbal
                 SecurityNumberManager.startLogon(this@LaunchActivity, LogonRequestData.Builder().logonType(LogonType.QUICK_BALANCE).logonBtnTextRes(R.string.logon_to_setup_quick_balance).build(), false, -1)
            else if (ViewParams.isContextual(intent)) // Contextual
                SecurityNumberManager.startLogon(this@LaunchActivity, LogonRequestData.Builder().logonType(LogonType.CONTEXTUAL).logonBtnTextRes(R.string.logon_to_mobile_banking).build(), false, -1)
            return
        }
        // Handling here does not end routing; the checks below still run on the same intent.
        if (IntentFactory.shouldHandle(intent)) {
            IntentFactory.handle(this, intent)
        }
        // Handle Going Overseas
        if (IntentFactory.isGoingOverseas(intent)) {
            SecurityNumberManager.startLogon(this@LaunchActivity,
                    LogonRequestData.Builder()
                            .actionType(ActionType.GOING_OVERSEAS)
                            .logonBtnTextRes(R.string.logon_to_mobile_banking)
                            .build(),
                    false,
                    -1)
            return
        }
        // Handle tabs
        if (PreferencesHelper.getBoolean(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_PRODUCTS_TAB, false)) {
            PreferencesHelper.remove(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_HOME_TAB)
            PreferencesHelper.remove(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_PRODUCTS_TAB)
            selectTab(TabItem.PRODUCTS)
        }
        if (PreferencesHelper.getBoolean(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_CONNECT_TAB, false)) {
            PreferencesHelper.remove(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_HOME_TAB)
            PreferencesHelper.remove(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_CONNECT_TAB)
            selectTab(TabItem.CONTACT_US)
        }
        // Switch tabs
        if (SwitchTabParams.matches(intent)) {
            ConnectLinkHandler.handleLink(intent?.data)
            PreferencesHelper.remove(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_HOME_TAB)
            selectTab(TabItem.CONTACT_US)
            return
        }
        // Route deeplinks
        handleDeepLink(intent)
        return
    }

    private fun selectTab(item: TabItem?) {
        // Null items are logged and ignored. Otherwise the tab is looked up by ordinal, and a
        // missing layout or an out-of-range index yields null, so nothing is selected.
        val tab: TabLayout.Tab? = when (item) {
            null -> {
                LoggerHolder.instance.warn("LaunchActivity", "Tab item null")
                return
            }
            else -> tabLayout?.getTabAt(item.ordinal)
        }
        tab?.select()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // selectedTabPosition is -1 when no tab is selected, and the restore step skips that
        // value.
        tabLayout?.let { tbl ->
            outState.putInt("tab_position", tbl.selectedTabPosition)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing key reads as 0, which restores the first tab.
        val tabIndex = savedInstanceState.getInt("tab_position")
        if (tabIndex < 0)
            return
        tabLayout?.getTabAt(tabIndex)?.select()
    }

    override fun onResumeInternal() {
        super.onResumeInternal()
        // Check Notification permission
        if (Build.VERSION.SDK_INT >= 33 && !notificationPromptShown) {
            notificationPromptShown = true
            LaunchPermissionHelper.checkAndRequest(this)
        }
        // Update travel notifications
        TravelNotificationsHelper.updateTravelNotificationsIfRequired(this)
        // Handle tabs
        if (PreferencesHelper.getBoolean(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_HOME_TAB, false)) {
            PreferencesHelper.remove(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_HOME_TAB)
            selectTab(TabItem.HOME)
        }
        // Tracking
        ViewTrackHelper.track(currentFragment)
        // Plugins
        BioCatch.startSession()
        BioCatch.changeContext("APP_LANDING_PAGE")
    }

    override fun setupToolbar(show: Boolean) {
        // The show argument is ignored: the base setup always receives false. This activity's own
        // toolbar then becomes the action bar, and HOME is shown first.
        super.setupToolbar(false)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        showFragment(TabItem.HOME)
    }

    private fun showFragment(item: TabItem) {
        // HOME uses the logo toolbar. Other tabs get a plain background, a white overflow icon, no
        // logo and the tab's title.
        if (TabItem.HOME == item) {
            setupLogoToolbar()
        } else {
            toolbar?.setBackgroundResource(R.drawable.toolbar_bg)
            toolbar?.overflowIcon?.setTint(getColor(R.color.white))
            toolbar?.logo = null
            toolbar?.setTitle(item.tabTitle)
        }

        supportFragmentManager.beginTransaction().apply {
            try {
                // Each tab fragment is created once and afterwards hidden rather than replaced. It
                // is found again by its tag, the enum name such as "HOME".
                currentFragment?.let { hide(it) }
                val fragTag = item.name
                currentFragment = supportFragmentManager.findFragmentByTag(fragTag) as BaseTabFragment?
                if (currentFragment == null) {
                    // A fragment class with no class loader leaves currentFragment null, so
                    // nothing is added for that tab.
                    item.tabFragment.classLoader?.let { loader ->
                        currentFragment = supportFragmentManager.fragmentFactory
                                .instantiate(loader, item.tabFragment.name) as BaseTabFragment
                    }
                    currentFragment?.let {
                        add(R.id.fragment_container, it, fragTag)
                    }
                } else {
                    show(currentFragment!!)
                }
                commit()
                // Tracking
                ViewTrackHelper.track(currentFragment)

            } catch (it: Exception) {
                // A failure such as a bad instantiation or cast is logged, and the commit and
                // tracking are skipped; currentFragment may by then point at the new fragment.
                LoggerHolder.instance.warn("LaunchActivity", it)
            }
        }
    }

    fun dismissProgressDialog() {
        // no-op
    }

    override fun releaseResources() {
        // no-op
    }

    override fun isLogonRequired(): Boolean {
        return true
    }

    // The toolbar's menu opens the profile settings.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_launch, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_profile) {
            startActivity(Intent(this, ProfileActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun isSecureDevice(): Boolean {
        return true
    }

    // ----                             ---- \\
    // ---- Dialog callback for updates ---- \\
    // ----                             ---- \\

    class FriendlyUpdateCallback(private val activity: LaunchActivity, private val intent: Intent?) : DialogCallback() {
        /**
         * The activity finishes before the app store opens, so the intent is never routed on this
         * path.
         */
        override fun onUpdateNow() {
            activity.finish()
            AppInternalLinkage.openAppStore(activity, false)
        }

        /**
         * Routing resumes with the intent captured when the dialog was shown.
         */
        override fun onLater() {
            activity.routeLaunchIntent(intent)
        }
    }
}
