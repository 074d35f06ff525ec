package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.banksa.bank.R;

import java.io.File;

/**
 * Shows the stored profile photo (profilePhoto.jpeg in the app's files) in an image view.
 */
public final class PhotoLoader {
    public static final String TAG = "PhotoLoader";
    static final String FILE_NAME = "profilePhoto.jpeg";

    private PhotoLoader() {
    }

    /**
     * Returns the version of the photo now shown: the file's change time, or 0 when there is no
     * photo and the placeholder is shown. A photo already shown at that version is not read again.
     */
    public static long loadProfileImage(ImageView view, long version) {
        File file = new File(view.getContext().getFilesDir(), FILE_NAME);
        long current = file.exists() ? file.lastModified() : 0L;
        if (current > 0L && current == version) {
            return version;
        }
        Bitmap bitmap = current > 0L ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            view.setImageResource(R.drawable.ic_profile_placeholder);
            return 0L;
        }
        view.setImageBitmap(bitmap);
        return current;
    }
}
