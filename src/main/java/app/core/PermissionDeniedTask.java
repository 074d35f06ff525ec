package app.core;

import com.evdedex.api.sdk.PermissionType;

/** Tells the host app (on the main thread) that a permission the chat needs is not granted. */
public final class PermissionDeniedTask implements Runnable {
    private final CallbackDispatcher dispatcher;
    private final PermissionType permissionType;

    public PermissionDeniedTask(CallbackDispatcher dispatcher, PermissionType permissionType) {
        this.dispatcher = dispatcher;
        this.permissionType = permissionType;
    }

    @Override
    public void run() {
        dispatcher.onUserDeniedPermission(permissionType);
    }
}
