/*
 * Headless fragment that serves a WebView file-input request. startFileChooser stores the WebView
 * callback and chooser params and starts a camera permission request; launchChooser opens a system
 * chooser for documents, optionally with a camera capture into a temp file. onActivityResult turns
 * the returned clip data, data URI or camera image into a Uri array, passes it to the WebView
 * callback, then notifies the FileChooserCallback. Instance state is kept across configuration
 * changes, and deleteExpiredImages prunes old captures in the background.
 */
package app.core;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.banksa.bank.R;

import java.io.File;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class FileChooserFragment extends Fragment implements BankingScreen {
    /**
     * Request code that onActivityResult matches to recognise results from the chooser started in
     * launchChooser.
     */
    private static final int REQUEST_FILE_CHOOSER = 110;
    /**
     * One hour in milliseconds (3,600,000); deleteExpiredImages removes captures older than this.
     */
    private static final long CACHE_MAX_AGE_MILLIS = TimeUnit.HOURS.toMillis(1L);
    private static String TAG = "FileUploadProviderFragment";
    /**
     * WebView callback for the current request; it is cleared after a result is delivered so it is
     * answered once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    public UriResolver fileUriProvider;
    /**
     * Output location handed to the camera app in launchChooser; onActivityResult reads it back
     * when the result carries no data.
     */
    private Uri cameraImageUri;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private FileChooserCallback resultCallback;

    static {
        new PrivateConstructorMarker((byte) 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the pending callback, params and camera URI across
        // configuration changes while the chooser is on screen.
        setRetainInstance(true);
    }

    /**
     * Grants the given request as it stands.
     */
    public static void handlePermissionRequest(PermissionRequest2 request) {
        Preconditions.checkNotNullParameter((Object) request, "");
        request.grant();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Preconditions.checkNotNullParameter((Object) permissions, "");
        Preconditions.checkNotNullParameter((Object) grantResults, "");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results, with this fragment, to CameraPermissionHelper so it can act on
        // them.
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    public final void startFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams, FileChooserCallback callback) {
        Preconditions.checkNotNullParameter((Object) callback, "");

        // An earlier request still waiting is answered with null first, so its WebView callback is
        // not left without a value when a new request replaces it.
        ValueCallback<Uri[]> valueCallback = this.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }

        this.fileChooserParams = fileChooserParams;
        this.filePathCallback = filePathCallback;
        this.resultCallback = callback;

        // The chooser is not opened here; this method only starts the camera permission request.
        CameraPermissionHelper.requestCameraPermission(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        AbstractCollection collection;
        // -1 is Activity.RESULT_OK. Any other request code, or a cancelled result, leaves the
        // collection null, so the callback receives null.
        if (requestCode == REQUEST_FILE_CHOOSER && resultCode == -1) {
            String tag = TAG;
            String message = "onActivityResult ".concat(String.valueOf(resultCode));
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(tag, message);

            ClipData clipData;
            if (intent != null) {
                clipData = intent.getClipData();
            } else {
                clipData = null;
            }

            // Set once the result carried clip data; otherwise the single data URI or the camera image is used
            Unit handled;
            // Multi-select results arrive as clip data, and each non-null item URI is collected.
            // Clip data with zero items still counts as handled, so no fallback runs and the
            // callback gets null.
            if (clipData != null) {
                if (clipData.getItemCount() > 0) {
                    collection = new ArrayList<>();
                    int itemCount = clipData.getItemCount();
                    for (int index = 0; index < itemCount; index++) {
                        ClipData.Item item = clipData.getItemAt(index);
                        if (item != null) {
                            Uri uri = item.getUri();
                            if (uri != null) {
                                Preconditions.checkNotNull((Object) uri);
                                collection.add(uri);
                            }
                        }
                    }
                } else {
                    collection = null;
                }
                handled = Unit.INSTANCE;
            } else {
                handled = null;
                collection = null;
            }

            if (handled == null) {
                // A single-select result carries one data URI, which is wrapped as a one-element
                // list.
                if (intent != null && intent.getData() != null) {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        Uri[] uris = new Uri[1];
                        uris[0] = Uri.parse(dataString);
                        Preconditions.checkNotNullExpressionValue((Object) uris[0], "");
                        collection = new ArrayList<>(Arrays.asList(uris));
                    }
                } else {
                    Uri imageUri = this.cameraImageUri;
                    String path;
                    if (Preconditions.areEqual("file", imageUri != null ? (Object) imageUri.getScheme() : (Object) null)) {
                        Uri fileUri = this.cameraImageUri;
                        if (fileUri != null) {
                            path = fileUri.getPath();
                        } else {
                            path = null;
                        }
                    } else {
                        path = this.cameraImageUri != null ? this.cameraImageUri.toString() : null;
                    }

                    // If no camera URI was ever created, path stays null and the callback receives
                    // null.
                    if (path != null) {
                        Uri[] uris = new Uri[1];
                        uris[0] = Uri.parse(path);
                        Preconditions.checkNotNullExpressionValue((Object) uris[0], "");
                        collection = new ArrayList<>(Arrays.asList(uris));
                    }
                }
            }
        } else {
            collection = null;
        }

        // The WebView callback, if set, is answered and then cleared, and the finished callback
        // runs even when nothing was chosen.
        ValueCallback<Uri[]> callback = this.filePathCallback;
        if (callback != null) {
            callback.onReceiveValue(collection != null ? (Uri[]) ((Collection) collection).toArray(new Uri[0]) : null);
        }

        this.filePathCallback = null;
        FileChooserCallback finishedCallback = this.resultCallback;
        if (finishedCallback != null) {
            finishedCallback.onFileChooserFinished();
        }
    }

    /**
     * When allowCamera is true, a camera capture intent is offered next to the document picker as
     * an initial intent of the chooser.
     */
    final void launchChooser(boolean allowCamera) {
        String tag = TAG;
        WebChromeClient.FileChooserParams params = this.fileChooserParams;
        String acceptTypesText = Arrays.toString(params != null ? params.getAcceptTypes() : null);
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.debug(tag, acceptTypesText);

        String modeTag = TAG;
        StringBuilder builder = new StringBuilder("Mode--");
        WebChromeClient.FileChooserParams modeParams = this.fileChooserParams;
        String modeText = builder.append(modeParams != null ? Integer.valueOf(modeParams.getMode()) : null).toString();
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.debug(modeTag, modeText);

        Intent[] initialIntents = new Intent[0];
        if (allowCamera) {
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            try {
                Context context = getContext();
                if (context != null) {
                    UriResolver provider = fileUriProvider;
                    if (provider != null) {
                        // The temp file name starts with the current millisecond time, and
                        // createTempFile appends a unique suffix and ".jpg" inside the capture
                        // directory; the provider turns that file into the URI the camera writes
                        // to.
                        long currentTimeMillis = System.currentTimeMillis();
                        File directory = CameraImageStorage.getImageDirectory(context);
                        File imageFile = File.createTempFile(String.valueOf(currentTimeMillis), ".jpg", directory);
                        Preconditions.checkNotNullExpressionValue((Object) imageFile, "");
                        this.cameraImageUri = provider.resolveUri(context, imageFile);
                    }
                }
            } catch (IOException e) {
                String errorTag = TAG;
                Throwable throwable = (Throwable) e;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(errorTag, throwable);
            }

            // "output" is MediaStore.EXTRA_OUTPUT, which tells the camera app where to write the
            // full-size image.
            captureIntent.putExtra("output", (Parcelable) this.cameraImageUri);
            initialIntents = new Intent[]{captureIntent};
        }

        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.addCategory("android.intent.category.OPENABLE");
        WebChromeClient.FileChooserParams multipleParams = this.fileChooserParams;
        // Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE, and only then may the picker return
        // several files.
        boolean allowMultiple = multipleParams != null && multipleParams.getMode() == 1;
        contentIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", allowMultiple);
        contentIntent.setType("*/*");

        WebChromeClient.FileChooserParams typeParams = this.fileChooserParams;
        if (typeParams != null) {
            String[] acceptTypes = typeParams.getAcceptTypes();
            if (acceptTypes != null) {
                List<String> mimeTypes = new ArrayList<>();
                for (String acceptType : acceptTypes) {
                    MimeTypeMap singleton = MimeTypeMap.getSingleton();
                    Preconditions.checkNotNull((Object) acceptType);
                    String mimeType = singleton.getMimeTypeFromExtension(StringExtensions.replace(acceptType, ".", "", false));
                    if (mimeType != null) {
                        mimeTypes.add(mimeType);
                    }
                }
                // If no type mapped, no MIME list is attached and the picker stays open to every
                // type.
                if (!mimeTypes.isEmpty()) {
                    contentIntent.putExtra("android.intent.extra.MIME_TYPES", (String[]) mimeTypes.toArray(new String[0]));
                }
            }
        }

        // The document picker is wrapped in a system chooser whose title comes from resources and
        // whose initial intents carry the camera option when allowed.
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", (Parcelable) contentIntent);
        Context context = getContext();
        chooserIntent.putExtra("android.intent.extra.TITLE",
                context != null ? context.getString(R.string.file_chooser_action) : null);
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) initialIntents);
        startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
    }

    /**
     * Deletes captured camera images older than the cache age in the background.
     */
    public static void deleteExpiredImages(Context context) {
        // The cleanup runs on the shared AsyncTask pool, so the directory scan and deletions
        // happen off the calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                File directory = CameraImageStorage.getImageDirectory(context);
                if (!directory.isDirectory()) {
                    return;
                }

                File[] files = directory.listFiles();
                if (files != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    List<File> failedFiles = new ArrayList<>();
                    for (File file : files) {
                        // Age is measured from the last-modified time, so a file last changed 90
                        // minutes ago exceeds the one-hour limit and is deleted. Failed deletions
                        // are collected and logged after the scan.
                        if (currentTimeMillis - file.lastModified() > CACHE_MAX_AGE_MILLIS && !file.delete()) {
                            failedFiles.add(file);
                        }
                    }

                    for (File file : failedFiles) {
                        String tag = TAG;
                        String message = new StringBuilder().append("Failed to delete: ").append(file).toString();
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }
                        LoggerHolder.logger.warn(tag, message);
                    }
                }
            } catch (IOException e) {
                String tag = TAG;
                Throwable throwable = (Throwable) e;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(tag, "Failed to delete captured camera files.", throwable);
            }
        });
    }

    @Override
    public final void onPause() {
        // ActivityTracker receives one code per lifecycle step: 0 start, 1 stop, 2 pause, 3
        // resume; each is recorded before the super call.
        ActivityTracker.track(this, 2);
        super.onPause();
    }

    @Override
    public final void onResume() {
        ActivityTracker.track(this, 3);
        super.onResume();
    }

    @Override
    public final void onStart() {
        ActivityTracker.track(this, 0);
        super.onStart();
    }

    @Override
    public final void onStop() {
        ActivityTracker.track(this, 1);
        super.onStop();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkNotNullParameter((Object) inflater, "");
        // Returning null gives the fragment no view of its own.
        return null;
    }

    public static final class PrivateConstructorMarker {
        private PrivateConstructorMarker() {
        }

        public PrivateConstructorMarker(byte marker) {
            this();
        }
    }

    /**
     * Called after each chooser result has been passed to the WebView callback, whether or not any
     * file was chosen.
     */
    public interface FileChooserCallback {
        void onFileChooserFinished();
    }
}
