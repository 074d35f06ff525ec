package app.core;

/**
 * The application's component: what ComponentFactory creates at start.
 */
public interface SessionSource {

    AppLifecycleObserver getSession();
}
