/*
 * Downloads files over HTTP into a brand-named folder inside the app's external files directory.
 * The storage state and the external files directory are resolved fresh on each call and become
 * null when unavailable. isExternalStorageWritable creates the download folder when it is missing.
 * download hands a DownloadTask to the shared parallel executor. The task checks storage, runs the
 * request, takes a file name from the Content-Disposition header or the caller's fallback, streams
 * the body to disk, and reports the saved file or the handled error through the callback, while
 * the Future returns that file or null.
 */
package app.core;

import android.app.Application;
import android.os.Environment;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.files.FileEvent;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.services.ServiceLocator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android implementation of the External Files Provider.
 */
public final class AndroidExternalFilesProvider implements ExternalFilesProvider {

    private static final String LOG_TAG = "AndroidExternalFilesProvider";

    private Application application;

    public AndroidExternalFilesProvider(Application application) {
        this.application = application;
    }

    /**
     * Returns the external storage state, or null if it cannot be read.
     */
    private static String getExternalStorageState() {
        // A RuntimeException from the platform is logged and turned into null, which callers
        // compare against MEDIA_MOUNTED and so treat as not mounted.
        try {
            return Environment.getExternalStorageState();
        } catch (RuntimeException e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(LOG_TAG, e);
        }
        return null;
    }

    private File getExternalFilesDirectory() {
        final File result;
        final String state = getExternalStorageState();
        // Any state other than mounted, null included, yields no directory.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            result = null;
        } else {
            File directory;
            try {
                // An error while fetching the directory is logged and becomes null instead of
                // propagating, so callers need only a null check.
                directory = application.getExternalFilesDir(null);
            } catch (RuntimeException e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.error(LOG_TAG, e);
                directory = null;
            }
            result = directory;
        }
        return result;
    }

    @Override
    public final File getDownloadDirectory() {
        final File externalFilesDirectory = getExternalFilesDirectory();
        if (null != externalFilesDirectory) {
            // The brand name comes from the ConfigProvider registered in CommonsRegistry, cached
            // in a shared static holder on first use.
            if (ConfigProviderHolder.provider == null) {
                ConfigProviderHolder.provider = CommonsRegistry.INSTANCE.lookup(ConfigProvider.class);
            }
            // This only builds the path, for example <external files dir>/download/<brand name>;
            // it does not create the folder, which is left to isExternalStorageWritable.
            final String pathname =
                    externalFilesDirectory + File.separator +
                    "download" + File.separator +
                    ConfigProviderHolder.provider.getBrandName();
            final File result = new File(pathname);
            return result;
        }
        return null;
    }

    @Override
    public final boolean isExternalStorageWritable() {
        boolean result = false;
        final String externalStorageState = getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            File downloadDirectory = getDownloadDirectory();
            if (downloadDirectory == null) {
                return false;
            }

            // We can read and write the media
            final boolean exists = downloadDirectory.exists() && downloadDirectory.canWrite();
            if (exists) {
                result = true;
            } else {
                File externalFilesDirectory = getExternalFilesDirectory();
                if (externalFilesDirectory != null) {
                    boolean directoriesCreated = false;
                    downloadDirectory = getDownloadDirectory();
                    if (downloadDirectory != null) {
                        // mkdirs runs only when the parent external files directory is writable,
                        // and it returns false when the folder already exists, so an existing but
                        // unwritable folder leaves the result false.
                        if (externalFilesDirectory.canWrite()) {
                            directoriesCreated = downloadDirectory.mkdirs();
                        }
                        if (directoriesCreated) {
                            // Re-checks after creation so the result reflects the folder that is
                            // actually on disk.
                            if (downloadDirectory.exists() && downloadDirectory.canWrite()) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final Future<File> download(
            final URI uri,
            final String fallbackFileName,
            final DownloadCallback callback) {
        // Returns at once; the fetch and the callback both run on an executor thread, and the
        // Future yields the saved file or null.
        return ServiceLocator.INSTANCE.getParallelExecutorService().submit(new DownloadTask(uri, fallbackFileName, callback));
    }

    /**
     * Holds one request's arguments until the executor invokes call, which delegates straight to
     * fetch.
     */
    final class DownloadTask implements Callable<File> {

        private URI uri;
        private String fallbackFileName;
        private DownloadCallback callback;

        public DownloadTask(
                URI uri,
                String fallbackFileName,
                DownloadCallback callback) {
            this.uri = uri;
            this.fallbackFileName = fallbackFileName;
            this.callback = callback;
        }

        @Override
        public final File call() {

            return fetch(uri, fallbackFileName, callback);
        }


        private File fetch(
                final URI uri,
                final String fallbackFileName,
                final DownloadCallback callback) {

            File result = null;

            // The writability check uses the ExternalFilesProvider registered in CommonsRegistry,
            // while the save path later uses this outer instance's getDownloadDirectory.
            if (ExternalFilesHolder.instance == null) {
                ExternalFilesHolder.instance = CommonsRegistry.INSTANCE.lookup(ExternalFilesProvider.class);
            }
            final ExternalFilesProvider externalFiles = ExternalFilesHolder.instance;
            // If storage is unusable, the callback gets an IllegalStateException and null is
            // returned without sending any request.
            if (!externalFiles.isExternalStorageWritable()) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(LOG_TAG, "WARNING: Cannot download url '" +
                                            uri +
                                            "'. External storage unavailable!");
                callback.onFailure(new FileEvent(AndroidExternalFilesProvider.this, new IllegalStateException("External storage unavailable")));
                return result;
            }

            final HttpClient client = ClientFactoryBase.getInstance().createClient();
            final HttpRequest.Builder builder = new HttpRequest.Builder(uri);
            builder.headers = Headers2.getDefaultHeaders();
            final HttpRequest request = builder.build();
            HttpConnection connection = null;
            try {
                connection = client.execute(request);

                // get the file name from the Content-Disposition header
                String filename = null;
                String contentDisposition = connection.getHeader("CONTENT-DISPOSITION");
                if (contentDisposition != null && !contentDisposition.isEmpty()) {
                    // The lookarounds match the shortest text between filename=" and the next
                    // quote, so attachment; filename="statement.pdf" gives statement.pdf, while an
                    // unquoted filename=statement.pdf does not match and the fallback is used.
                    final Pattern filenamePattern = Pattern.compile("(?<=filename=\").*?(?=\")");
                    final Matcher matcher = filenamePattern.matcher(contentDisposition);
                    if (matcher.find()) {
                        filename = matcher.group();
                    }
                }
                // if there isn't a Content-Disposition header, or if the file name wasn't found, use the supplied file name
                if (filename == null || filename.isEmpty()) {
                    filename = fallbackFileName;
                }

                // get the InputStream from the HttpConnection
                final InputStream inputStream = connection.openStream();
                //noinspection ConstantConditions
                result = saveToFile(filename, inputStream);

                // onSuccess is called only after the whole body is written and the output stream
                // is closed.
                callback.onSuccess(new FileEvent(AndroidExternalFilesProvider.this, result));
                return result;
            } catch (final HttpClientException exception) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.error(LOG_TAG, exception);
                callback.onFailure(new FileEvent(AndroidExternalFilesProvider.this, exception));
            } catch (final IOException exception) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.error(LOG_TAG, exception);
                callback.onFailure(new FileEvent(AndroidExternalFilesProvider.this, exception));
            } finally {
                // Once opened, the connection is closed on every path; a close failure is only
                // logged, so it cannot replace the download's result.
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (final HttpClientException exception) {
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }
                        LoggerHolder.logger.error(LOG_TAG, exception);
                    }
                }
            }

            return result;
        }

        private File saveToFile(
                final String fileName,
                final InputStream inputStream) throws IOException {

            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            // The folder is resolved again here rather than reused from the earlier writability
            // check.
            final File downloadDirectory = getDownloadDirectory();
            File file = new File(downloadDirectory, fileName);
            // Names that canonicalise outside the folder, such as "../other.pdf", are rejected
            // before any file is opened.
            if (downloadDirectory != null && !isInsideDirectory(downloadDirectory, file)) {
                throw new IOException("File name resolves outside the download directory: " + fileName);
            }

            try {
                bufferedInputStream = new BufferedInputStream(inputStream);
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

                int read;
                // Copies in 1024-byte chunks; the loop ends when read returns -1 at the end of the
                // stream.
                byte[] bytes = new byte[1024];

                while ((read = bufferedInputStream.read(bytes, 0 /* offset */, 1024 /* length */)) > 0) {
                    bufferedOutputStream.write(bytes, 0 /* offset */, read /* length */);
                    bufferedOutputStream.flush();
                }
            } catch (IOException e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.error(LOG_TAG, e);
                // Rethrown after logging so that fetch reports the failure to the callback.
                throw e;
            } finally {
                // Output is closed before input; close failures are only warned about, so they
                // never mask the copy's own exception.
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }
                        LoggerHolder.logger.warn(LOG_TAG, "Failed to close stream resource");
                    }
                }
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }
                        LoggerHolder.logger.warn(LOG_TAG, "Failed to close stream resource");
                    }
                }
            }

            return file;
        }

        private boolean isInsideDirectory(final File directory, final File file) throws IOException {
            // Canonical paths resolve ".." segments and symbolic links before the two paths are
            // compared.
            final String directoryPath = directory.getCanonicalPath();
            final String filePath = file.getCanonicalPath();
            // Appending the separator stops sibling folders from passing: with folder
            // /d/download/B the prefix is /d/download/B/, so /d/download/B/f.pdf passes but
            // /d/download/Bx/f.pdf does not.
            final String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
            return filePath.startsWith(prefix);
        }
    }

}
