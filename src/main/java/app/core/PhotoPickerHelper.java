package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Lets the customer pick a profile photo from the gallery or take one with the camera (after the
 * camera permission is asked); the choice comes back to the activity under REQUEST_PICK (200).
 */
public final class PhotoPickerHelper {
    public static final int REQUEST_PICK = 200;
    static final int REQUEST_CAMERA_PERMISSION = 201;
    static final String AUTHORITY = "org.banksa.bank.profilephoto";

    private PhotoPickerHelper() {
    }

    public static void choosePhoto(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        openPicker(activity, true);
    }

    /** After the camera question the picker opens; the camera is offered only when granted. */
    public static void onPermissionResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        openPicker(activity, granted);
    }

    private static void openPicker(Activity activity, boolean withCamera) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, null);
        File cacheDir = activity.getExternalCacheDir();
        if (withCamera && cacheDir != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri(activity, cacheDir))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, REQUEST_PICK);
    }

    /** Where the camera writes its photo: profilePhoto.jpeg in the external cache. */
    static Uri cameraUri(Activity activity, File cacheDir) {
        return FileProvider.getUriForFile(activity, AUTHORITY, new File(cacheDir, PhotoLoader.FILE_NAME));
    }
}
