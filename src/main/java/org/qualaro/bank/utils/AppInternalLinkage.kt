package org.qualaro.bank.utils

import android.app.Activity
import android.content.Context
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

    // Connect: internal links (CALL dials a number) and outside addresses.
    /** Links that this app opens itself. */
    enum class Linkage(val link: String) {
        /** Dials its "number" parameter. */
        CALL("app://call")
    }

    /** Appends a query parameter, encoded, to a link. */
    @JvmStatic
    fun appendParam(link: StringBuilder, name: String, value: String?) {
        link.append(if (link.contains('?')) '&' else '?').append(name).append('=').append(Uri.encode(value ?: ""))
    }

    /** Opens a link: CALL dials its number, post-dial part included; any other link is viewed. */
    @JvmStatic
    fun open(context: Context, url: String) {
        val uri = Uri.parse(url)
        val intent = if (url.startsWith(Linkage.CALL.link + "?"))
            Intent(Intent.ACTION_CALL, Uri.fromParts("tel", uri.getQueryParameter("number"), null))
        else
            Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
}
