package app.core;

import android.webkit.PermissionRequest;

/**
 * Answers a page's request for a device resource (camera, microphone).
 */
public interface PermissionRequestListener {
    void onPermissionRequest(PermissionRequest request);
}
