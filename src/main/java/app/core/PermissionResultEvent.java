package app.core;

import android.os.Bundle;

import com.evdedex.api.sdk.PermissionType;

/**
 * Tells the host app that the consumer denied a permission, as the messaging layer's other
 * callbacks do: the local broadcast LP_ON_USER_DENIED_PERMISSION_INTENT_ACTION with the
 * permission type and whether "don't ask again" was marked.
 */
final class PermissionResultEvent implements Runnable {
    private final PermissionType permissionType;
    private final boolean doNotShowAgainMarked;

    PermissionResultEvent(PermissionType permissionType, boolean doNotShowAgainMarked) {
        this.permissionType = permissionType;
        this.doNotShowAgainMarked = doNotShowAgainMarked;
    }

    @Override
    public void run() {
        Bundle extras = new Bundle();
        extras.putString("LP_PERMISSION_TYPE", permissionType.name());
        extras.putBoolean("LP_DO_NOT_SHOW_AGAIN_MARKED", doNotShowAgainMarked);
        LocalBroadcast.sendBroadcast("LP_ON_USER_DENIED_PERMISSION_INTENT_ACTION", extras);
    }
}
