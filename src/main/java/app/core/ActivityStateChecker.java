package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether a context still belongs to a screen that can show windows.
 */
public final class ActivityStateChecker {

    private ActivityStateChecker() {
    }

    /**
     * True for a context that is, or wraps, an activity that is neither finishing nor destroyed.
     * Any other context (none, or one without an activity) is not alive.
     */
    public static boolean isAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
