package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.evdedex.infra.Infra;

import java.io.File;

/**
 * Opens a file in whatever app views its type, through the app's FileProvider.
 */
public final class FileOpener {

    private FileOpener() {
    }

    public static void open(File file, Activity activity) {
        String authority = Infra.getFileProviderAuthorityPrefix() + activity.getPackageName();
        Uri uri = FileProvider.getUriForFile(activity, authority, file);
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type != null ? type : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger4.warn("FileOpener", "no app opens " + type, e);
        }
    }
}
