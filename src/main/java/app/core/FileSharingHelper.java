package app.core;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.evdedex.messaging.background.filesharing.FileSharingType;

/**
 * Tells which FileSharingType a file is: a content URI by the MIME type its provider reports, a
 * file URI or path by its extension.
 */
public final class FileSharingHelper {

    private FileSharingHelper() {
    }

    public static FileSharingType getFileType(String pathOrUri, Context context) {
        Uri uri = Uri.parse(pathOrUri);
        String extension = null;
        if ("content".equals(uri.getScheme())) {
            String mimeType = context.getContentResolver().getType(uri);
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
        }
        if (extension == null) {
            String path = uri.getPath() != null ? uri.getPath() : pathOrUri;
            int dot = path.lastIndexOf('.');
            extension = dot < 0 ? null : path.substring(dot + 1);
        }
        return FileSharingType.fromExtension(extension);
    }
}
