package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/**
 * Context lookups the views and handlers share: theme-aware colours and the main-thread executor.
 */
public final class ExecutorProvider {

    private ExecutorProvider() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** An executor that runs tasks on the main thread of the context. */
    public static Executor getExecutor(Context context) {
        return ContextCompat.getMainExecutor(context);
    }
}
