/*
 * Turns the result of a runtime permission prompt into an answer for the pending WebView
 * permission request held by a CobrowseFragment. Each granted camera or microphone permission is
 * mapped to the matching WebView resource name. Each denial is passed to PermissionUtils with a
 * request code and a stored preference flag, and unknown keys are logged. After the loop, the web
 * request, if present, is granted only when the mapped list is at least as long as the resources
 * it asked for, and denied otherwise.
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;

import com.evdedex.api.sdk.PermissionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class PermissionResultHandler implements ActivityResultCallback<Map<String, Boolean>> {
    private CobrowseFragment request;

    @Override
    public final void onActivityResult(Map<String, Boolean> obj) {
        String str;
        Boolean bool;
        final CobrowseFragment permissionRequest3 = this.request;
        Map map = (Map) obj;
        // Collects WebView resource names for granted permissions; its size decides grant or deny
        // at the end.
        ArrayList arrayList = new ArrayList();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            str = (String) entry.getKey();
            bool = (Boolean) entry.getValue();
            // Reset for each entry, so a flag read for one denied permission never carries into
            // the next.
            boolean z2 = false;
            String s = "Unsupported permission: ";

            switch (str) {
                case "android.permission.CAMERA":

                    if (bool.booleanValue()) {
                        arrayList.add("android.webkit.resource.VIDEO_CAPTURE");
                    } else {

                        Preferences2.getInstance();
                        // Preference read per fragment tag, defaulting to false, and passed on to
                        // PermissionUtils unchanged.
                        if (Preferences2.getBoolean("pref_camera_permission_dialog_status", permissionRequest3.tag, false)) {
                            z2 = true;
                        }

                        // Denial handling needs a host activity; if the fragment is detached,
                        // nothing is done for this denial.
                        if (permissionRequest3.getActivity() != null) {
                            PermissionUtils.handleNotGrantedPermission(permissionRequest3.tag, 2, "android.permission.CAMERA", PermissionType.PHOTO_SHARING, z2, permissionRequest3.getActivity());
                        }
                    }

                    break;
                case "android.permission.RECORD_AUDIO":

                    if (bool.booleanValue()) {
                        arrayList.add("android.webkit.resource.AUDIO_CAPTURE");
                    } else {

                        Preferences2.getInstance();

                        if (Preferences2.getBoolean("pref_record_permission_dialog_status", permissionRequest3.tag, false)) {
                            z2 = true;
                        }
                        if (permissionRequest3.getActivity() != null) {
                            PermissionUtils.handleNotGrantedPermission(permissionRequest3.tag, 3, "android.permission.RECORD_AUDIO", PermissionType.VOICE_RECORDING, z2, permissionRequest3.getActivity());
                        }
                    }

                    break;
                default:

                    Logger4 logger4 = Logger4.INSTANCE;
                    Preconditions.checkNotNull("CobrowseFragment", "");

                    s = s.concat(String.valueOf(str));
                    Preconditions.checkNotNull(s, "");

                    // Keys other than camera and microphone add nothing to the list, which can
                    // leave it short for the size check below.
                    Logger4.error("CobrowseFragment", s, null);

                    break;
            }
        }

        if (permissionRequest3.webPermissionRequest != null) {
            // Compares counts, not names: if the page asked for video and audio (2 resources) but
            // only the camera was granted, 1 < 2 denies the whole request.
            if (arrayList.size() < permissionRequest3.webPermissionRequest.getResources().length) {
                permissionRequest3.webPermissionRequest.deny();
            } else {
                permissionRequest3.webPermissionRequest.grant((String[]) arrayList.toArray(new String[0]));
            }
        }
    }

    public PermissionResultHandler(CobrowseFragment permissionRequest3) {
        this.request = permissionRequest3;
    }
}
