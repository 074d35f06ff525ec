/*
 * Runs the welcome screen, which sends a user to logon, registration, product browsing or
 * environment selection. On creation it wires the buttons and asks Firebase Dynamic Links for a
 * link in the background, storing any result in pendingUri. Each resume may ask once for
 * notification permission, relabels the logon button with the current environment and refreshes
 * travel notifications. Tapping logon then either forwards a deep link, taken from the launching
 * intent or from pendingUri, or starts a normal welcome logon. Permission results come back
 * through onRequestPermissionsResult to the same helper that made the request.
 */
package org.qualaro.bank.welcome

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.PermissionChecker

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.dorrifen.banking.android.commons.util.NetworkCheck
import com.dorrifen.banking.android.notifications.geofence.TravelNotificationsHelper
import com.dorrifen.banking.session.stg.constant.LogonType

import java.util.HashMap

import app.core.AppContextProvider
import app.core.ConnectDeepLinkHandler
import app.core.LoggerHolder
import app.core.NetworkState
import app.core.NotificationPermissionHelper
import app.core.PermissionRequest2
import app.core.ProductsManager
import app.core.SecurityNumberManager
import app.core.UrlConfig
import app.core.onClick

import org.telratro.morello.data.product.BaseItem
import org.telratro.morello.data.product.Segment
import org.telratro.morello.ui.ProductGroupsActivity
import org.banksa.bank.R
import org.qualaro.bank.analytic.AnalyticKey
import org.qualaro.bank.config.EnvironmentConfig
import org.qualaro.bank.dev.EnvironmentSelectionActivity
import org.qualaro.bank.launch.ui.activity.LaunchActivity
import org.qualaro.bank.launch.ui.activity.LaunchBaseActivity
import org.qualaro.bank.logon.model.GenericError
import org.qualaro.bank.logon.model.LogonRequestData

class WelcomeActivity : LaunchBaseActivity() {

    /**
     * Link found by the dynamic-link lookup. It is cleared in onCreateActivity and read only by
     * logonClicked, so a tap made before the lookup's success callback runs still sees null here.
     */
    private var pendingUri: Uri? = null
    /**
     * Kept so onResumeInternal can relabel the button; it is dereferenced with !! there, so it
     * relies on onCreateActivity having run first.
     */
    private var logonButton: Button? = null

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_welcome_screen)
        setBottomInset(findViewById(R.id.root_layout))

        setupLogoToolbar()

        pendingUri = null

        // Check for dynamic links and get deep link URI when app is opened from externally
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(this.intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    pendingUri = pendingDynamicLinkData.link
                    LoggerHolder.debug(TAG, "Firebase Dynamic Link Success: Link - $pendingUri")
                    LoggerHolder.debug(TAG, "Firebase Dynamic Link Success: Intent Data - ${intent.data}")
                } else {
                    LoggerHolder.debug(TAG, "Firebase Dynamic Link - PendingDynamicLinkData = null")
                }
            }
            .addOnFailureListener(this) { e ->
                LoggerHolder.warn(TAG, "Firebase Dynamic link:onFailure: $e")
            }

        findViewById<View>(R.id.become_a_customer_view)!!.onClick {
            trackAction(getString(R.string.become_a_customer))
            openBecomeACustomer()
        }

        // Sets the segment before tracking and reports the button's visible label as the action.
        findViewById<Button>(R.id.register_button)!!.onClick {
            Segment.setSegment("personal_v2")
            trackAction((it as Button).text.toString())
            openRegistration()
        }

        // Show and wire debug menu button
        if ((AppContextProvider.getInstance().flags and 1) <= 0) {
            val debugBtn = findViewById<View>(R.id.debugOptionsButton)!!
            debugBtn.visibility = View.VISIBLE
            debugBtn.onClick { openDebugOptions() }
        }

        logonButton = findViewById(R.id.logon_button)
        findViewById<View>(R.id.logon_button)!!.onClick {
            logonClicked()
        }
    }

    // Only request once per Activity lifetime.
    private var notificationPermissionRequested = false

    override fun onResumeInternal() {
        super.onResumeInternal()

        // The runtime notification request only applies from API 33 (Tiramisu). Setting the flag
        // before the call keeps later resumes, including the one after the permission dialog
        // closes, from asking again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notificationPermissionRequested) {
            notificationPermissionRequested = true
            NotificationPermissionHelper.request(this)
        }

        val currentEnvironment = EnvironmentConfig.getCurrentEnvironment()
        // Only the exact name "PROD" gets the plain logon text; any other name, say "UAT", shows
        // the logon string followed by a space and "UAT".
        when (currentEnvironment.name) {
            "PROD" -> logonButton!!.setText(R.string.logon)
            else -> {
                val logonTxt = resources.getString(R.string.logon)
                logonButton!!.text = "$logonTxt ${currentEnvironment.name}"
            }
        }
        TravelNotificationsHelper.updateTravelNotificationsIfRequired(this)
    }

    private fun logonClicked() {
        Segment.setSegment("personal_v2")
        // This is the activity's own intent, not a copy, so setting its data below changes what
        // later reads of the intent see.
        var intent = intent
        // A stored dynamic link is used only when the launching intent has no data of its own and
        // the link is neither null nor Uri.EMPTY.
        if (intent.data == null && (pendingUri != null) && (Uri.EMPTY != pendingUri)) {
            intent.data = pendingUri
        }
        if (intent.data != null) {
            // Check for a Connect Deep Link first
            if (ConnectDeepLinkHandler.isConnectDeepLink(intent)) {
                LoggerHolder.debug(TAG, "Connect Deep Link - " + intent.data)
                // Connect links go to LaunchActivity as a VIEW intent carrying the same URI.
                // CLEAR_TOP drops any activities above an existing LaunchActivity, and finishing
                // removes the welcome screen.
                val activityIntent = Intent(this, LaunchActivity::class.java)
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activityIntent.data = intent.data
                activityIntent.action = Intent.ACTION_VIEW
                startActivity(activityIntent)
                finish()
            } else {
                handleDeepLink(intent)
            }
        } else { // Normal start - set up for a logon event
            // Welcome logon with its own button text, started with the welcome operation code.
            val logonRequestData = LogonRequestData.Builder()
                .logonType(LogonType.WELCOME)
                .logonBtnTextRes(R.string.logon_to_mobile_banking)
                .build()
            SecurityNumberManager
                .startLogon(this@WelcomeActivity, logonRequestData, true, WELCOME_LOGON_OPERATION_CODE)
        }
    }

    private fun openRegistration() {
        val url = EnvironmentConfig.getURL("kRegistrationURL")
        // Without a network the URL is not opened, and a no-connection error is shown instead.
        if (NetworkCheck.isNetworkAvailable(this)) {
            NetworkState.openUrl(this, url)
            return
        }
        handleError(GenericError.NO_INTERNET_CONNECTION, false)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        // Long-pressing back is a second path to the debug screen, still subject to the flag check
        // inside openDebugOptions.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openDebugOptions()
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    fun requestNotificationPermission() {
        if (PermissionChecker.checkPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
                Process.myPid(),
                Process.myUid(),
                packageName
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            return
        }
        val notificationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS, null)
    }

    /**
     * Passes the request code and results on so the helper can act on the answer to the request
     * made in onResumeInternal.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        NotificationPermissionHelper.handleResult(this, requestCode, grantResults)
    }

    private fun openDebugOptions() {
        if ((AppContextProvider.getInstance().flags and 1) <= 0) {
            startActivity(
                Intent(
                    this@WelcomeActivity,
                    EnvironmentSelectionActivity::class.java,
                ),
            )
        }
    }

    private fun openBecomeACustomer() {
        // The segment must be set first, because the products are fetched below for whatever
        // Segment.getSegment() returns.
        Segment.setSegment("newpersonal_v2")
        val productsManager = ProductsManager.getInstance()

        val groupIndex: Int = productsManager.getGroupIndex("newpersonal_v2", "bankaccounts")
        val baseItems: List<BaseItem> = productsManager.getProducts(Segment.getSegment())
        // Falls back to the web page when the group is missing (-1) or past the end of the list.
        // With five products, index 2 opens the third group, while index 5 opens the URL.
        if (groupIndex != -1 && baseItems.size > groupIndex) {
            val intent = Intent(
                this@WelcomeActivity,
                ProductGroupsActivity::class.java,
            )
            // ProductGroupsActivity receives both the group's index and its title.
            intent.putExtra("baseItemIndex", groupIndex)
            val baseItem: BaseItem = baseItems.get(groupIndex)
            intent.putExtra("productGroup", baseItem.getTitle())
            startActivity(intent)
        } else {
            NetworkState.openUrl(
                this@WelcomeActivity,
                UrlConfig.UrlResolver.resolveUrl("kBecomeACustomerURL"),
            )
        }
    }

    companion object {
        private const val TAG = "WelcomeActivity"

        /**
         * Operation code passed to SecurityNumberManager.startLogon for the welcome logon.
         */
        private const val WELCOME_LOGON_OPERATION_CODE = 211

        private fun trackAction(action: String) {
            val map: MutableMap<String, Any> = HashMap()
            // The dollar sign is escaped, so the key is the literal text ${kaction}, not a string
            // template.
            map["\${kaction}"] = action
            AnalyticKey.trackAction(AnalyticKey.WELCOME_PAGE_ACTION, map)
        }

        @JvmStatic
        fun dismissDialog(tk: PermissionRequest2) {
            tk.dismiss()
        }
    }
}
