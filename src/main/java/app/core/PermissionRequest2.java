package app.core;

/**
 * A pending runtime-permission request, handed to a screen while it explains why the permission is
 * needed: the screen either lets the request go on or drops it.
 */
public interface PermissionRequest2 {

    /** Asks the system for the permission. */
    void proceed();

    /** Drops the request without asking. */
    void dismiss();

    /** The same as {@link #proceed()}. */
    default void grant() {
        proceed();
    }
}
