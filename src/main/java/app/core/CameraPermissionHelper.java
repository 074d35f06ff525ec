/*
 * Decides whether the file chooser opens with camera access, using the runtime permission flow for
 * the CAMERA permission. requestCameraPermission opens the chooser at once when the permission is
 * held. When the system asks for a rationale, it hands a rationale callback to the fragment.
 * Otherwise it issues a request with code 0, and onPermissionResult turns that outcome into
 * launchChooser(true) or launchChooser(false).
 */
package app.core;

import java.lang.ref.WeakReference;

final class CameraPermissionHelper {
  private static final String[] cameraPermissions = {"android.permission.CAMERA"};

  static void requestCameraPermission(FileChooserFragment fragment) {
    if (PermissionChecks.hasSelfPermissions(fragment.requireActivity(), cameraPermissions)) {
      fragment.launchChooser(true);
      return;
    }
    if (PermissionChecks.shouldShowRationale(fragment.requireActivity(), cameraPermissions)) {
      FileChooserFragment.handlePermissionRequest(new RationaleCallback(fragment, (byte) 0));
      return;
    }
    // Request code 0 must match the check in onPermissionResult and the request in
    // RationaleCallback.proceed, or the result is ignored.
    fragment.requestPermissions(cameraPermissions, 0);
  }

  static void onPermissionResult(FileChooserFragment fragment, int requestCode, int[] grantResults) {
    if (requestCode == 0) {
      // For targets below API 23 the grant array is not consulted while the permission is missing,
      // so the chooser opens without camera.
      if (PermissionChecks.getTargetSdkVersion(fragment.requireActivity()) < 23
          && !PermissionChecks.hasSelfPermissions(fragment.requireActivity(), cameraPermissions)) {
        fragment.launchChooser(false);
        return;
      }
      if (PermissionChecks.verifyPermissions(cameraPermissions, grantResults)) {
        fragment.launchChooser(true);
        return;
      }
      if (!PermissionChecks.shouldShowRationale(fragment.requireActivity(), cameraPermissions)) {
        fragment.launchChooser(false);
        return;
      }
      fragment.launchChooser(false);
    }
  }

  static final class RationaleCallback implements PermissionRequest2 {
    /**
     * The weak reference keeps a pending rationale callback from holding the fragment alive, and
     * proceed does nothing once the fragment is collected.
     */
    private final WeakReference<FileChooserFragment> fragmentRef;

    RationaleCallback(FileChooserFragment fragment, byte marker) {
      this(fragment);
    }

    private RationaleCallback(FileChooserFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void proceed() {
      FileChooserFragment fragment = fragmentRef.get();
      if (fragment == null) {
        return;
      }
      fragment.requestPermissions(cameraPermissions, 0);
    }

    @Override
    public final void dismiss() {
    }
  }
}
