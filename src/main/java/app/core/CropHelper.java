package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.qualaro.bank.profile.CropActivity;

import java.io.File;

/**
 * Takes the picker's answer to the crop screen, which answers under REQUEST_CROP (203).
 */
public final class CropHelper {
    public static final int REQUEST_CROP = 203;

    private CropHelper() {
    }

    /** The picked image: the gallery's answer, else the camera's photo in the external cache. */
    public static Uri buildResult(Activity activity, Intent data) {
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        File cacheDir = activity.getExternalCacheDir();
        if (cacheDir == null || !new File(cacheDir, PhotoLoader.FILE_NAME).exists()) {
            return null;
        }
        return PhotoPickerHelper.cameraUri(activity, cacheDir);
    }

    public static void handleResult(Activity activity, Uri source) {
        if (source == null) {
            return;
        }
        Intent intent = new Intent(activity, CropActivity.class).setData(source)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
