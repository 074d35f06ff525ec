package app.core;

import java.lang.ref.WeakReference;

/**
 * Keeps the banking screen of the current session; the application drops it when the screen
 * releases its resources.
 */
public final class AppLifecycleObserver {

    private WeakReference<ActivityCallbacks.Listener> screen;

    public void register(ActivityCallbacks.Listener listener) {
        screen = new WeakReference<>(listener);
    }
}
