package app.core;

import java.util.concurrent.Future;

/**
 * Starts a task in a scope without waiting for it. The context, start and mask arguments of the
 * launch call are accepted as the callers pass them; the task always runs on the scope's pool.
 */
public final class CoroutineLauncher {

    private CoroutineLauncher() {
    }

    public static Future<?> launch(final GlobalTaskScope scope, Object context, Object start,
                                   final TriFunction<Object, Object, Object, ?> block, int mask) {
        return scope.getExecutor().submit(() -> block.invoke(scope, null, null));
    }
}
