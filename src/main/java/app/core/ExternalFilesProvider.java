package app.core;

import com.dorrifen.banking.commons.files.FileEvent;

import java.io.File;
import java.net.URI;
import java.util.concurrent.Future;

/**
 * Files kept in the app's part of external storage: the download directory and downloads into it.
 */
public interface ExternalFilesProvider {

    /** Told the downloaded file, or the error that stopped the download. */
    interface DownloadCallback {
        void onSuccess(FileEvent event);

        void onFailure(FileEvent event);
    }

    File getDownloadDirectory();

    boolean isExternalStorageWritable();

    /** fallbackFileName names the file when the answer's Content-Disposition gives no name. */
    Future<File> download(URI uri, String fallbackFileName, DownloadCallback callback);
}
