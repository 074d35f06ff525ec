package org.qualaro.bank.analytic

import app.core.ScreenContract

/**
 * Reports that a screen was shown, under the name and extra parameters the screen gives through
 * [ScreenContract]. Anything else (including null, such as a tab with no fragment yet) and screens
 * with an empty name are not tracked.
 */
object ViewTrackHelper {

    fun track(screen: Any?) {
        if (screen is ScreenContract) {
            val name = screen.screenName
            if (!name.isNullOrEmpty()) {
                AnalyticKey.trackScreen(name, screen.extraParams)
            }
        }
    }
}
