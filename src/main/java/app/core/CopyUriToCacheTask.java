/*
 * Copies the content behind a Uri into a file under the cache's temp_images folder and hands the
 * new file Uri to the callback. The file name comes from the resolver's display name for content
 * Uris and from the last path segment otherwise. A failure in either stage ends the run silently
 * without calling the callback.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CopyUriToCacheTask implements Runnable {
    private Context context;
    private Function1<? super Uri, Unit> callback;
    private Uri uri;

    @Override
    public final void run() {
        Context context = this.context;
        Uri uri = this.uri;
        Function1<? super Uri, Unit> resultCallback = this.callback;
        Preconditions.checkNotNullParameter(context, "");
        Preconditions.checkNotNullParameter(uri, "");
        Preconditions.checkNotNullParameter(resultCallback, "");
        File cacheFile;
        try {
            String scheme = uri.getScheme();
            String name;
            // The hash test only pre-filters and equals decides, so only the exact scheme
            // "content" uses the display name.
            if (scheme != null && scheme.hashCode() == 951530617 && scheme.equals("content")) {
                name = FileUtils.getDisplayName(context, uri);
            } else {
                String path = uri.getPath();
                if (path != null) {
                    name = new File(path).getName();
                } else {
                    name = null;
                }
            }
            if (name == null) {
                throw new IllegalStateException("Can't get file name");
            }
            Preconditions.checkNotNullParameter(context, "");
            File cacheDir = context.getCacheDir();
            File tempDir = new File(cacheDir, "temp_images");
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            cacheFile = new File(tempDir, name);
            // Comparing canonical paths catches names such as "../x" that would resolve outside
            // temp_images, and such names are rejected before any file is made.
            if (!cacheFile.getCanonicalPath().startsWith(tempDir.getCanonicalPath() + File.separator)) {
                throw new IllegalStateException("Invalid file name");
            }
            // A file already cached under the same name is reused as the copy target.
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        } catch (Exception e) {
            return;
        }
        // Errors while opening the stream, while copying or inside the callback itself all land in
        // the catch below, which deletes the cache file.
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            Preconditions.checkNotNull(inputStream);
            FileUtils.copyStreamToFile(inputStream, cacheFile);
            Uri fromFile = Uri.fromFile(cacheFile);
            Preconditions.checkNotNull(fromFile, "");
            resultCallback.invoke(fromFile);
        } catch (Exception e) {
            // drop the partially written copy
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }
    }

    public CopyUriToCacheTask(Context context, Uri uri, Function1<? super Uri, Unit> resultCallback) {
        this.context = context;
        this.uri = uri;
        this.callback = resultCallback;
    }
}
