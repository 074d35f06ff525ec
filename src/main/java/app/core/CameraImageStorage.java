package app.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Where the pictures taken for a web page's file input are kept: a folder of the app's cache.
 */
public final class CameraImageStorage {
    private static final String FOLDER = "captured_images";

    private CameraImageStorage() {
    }

    /** The folder, made if it is not there yet. */
    public static File getImageDirectory(Context context) throws IOException {
        File directory = new File(context.getCacheDir(), FOLDER);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot make " + directory);
        }
        return directory;
    }
}
