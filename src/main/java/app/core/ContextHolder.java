package app.core;

import android.content.Context;

/**
 * The application context, kept at start for code that has no context of its own.
 */
public final class ContextHolder {
    public static Context context;

    private ContextHolder() {
    }

    public static void initialize(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }
}
