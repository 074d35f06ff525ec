package org.qualaro.bank.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Links from the app to other apps. */
object AppInternalLinkage {

    /** Opens this app's page in the app store; with [finish] the calling screen closes too. */
    @JvmStatic
    fun openAppStore(activity: Activity, finish: Boolean) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        if (finish) {
            activity.finish()
        }
    }
}
