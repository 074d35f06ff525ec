/*
 * Speaks text through the platform accessibility service. isLoggable reports whether a screen
 * reader with touch exploration is active for a Context, and log makes a View announce a message.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

final public class AccessibilityAnnouncer implements AccessibilityLogger {
    @Override
    public final void log(Object view, String message){
        // Targets that are not Views, and null messages, are silently ignored.
        if (view instanceof View && message != null) {
            ((View) view).announceForAccessibility((CharSequence) message);
        }

    }

    @Override
    public final boolean isLoggable(Object context){
        boolean isContext = context instanceof Context;
        if (isContext) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) ((Context) context).getSystemService("accessibility");
            // Both flags must be on, so accessibility enabled without touch exploration returns
            // false; any non-Context argument also returns false.
            boolean enabled = accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
            return enabled;
        } else {
            return false;
        }
    }

}
