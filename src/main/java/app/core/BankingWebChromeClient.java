/*
 * Routes two WebView chrome callbacks to the hosting screen: file inputs go through the
 * FileChooserFragment given at construction, attached before and removed after each pick, and
 * permission requests go unchanged to the PermissionRequestListener.
 */
package app.core;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

/**
 * The banking web view's chrome client: a page's file input opens the file chooser (a headless
 * FileChooserFragment on the screen), and a page's request for the camera goes to the screen.
 */
public class BankingWebChromeClient extends WebChromeClient {
    private static final String FILE_CHOOSER_TAG = "FileChooserFragment";

    private final FragmentManager fragmentManager;
    private final FileChooserFragment fileChooser;
    private final PermissionRequestListener permissionListener;

    public BankingWebChromeClient(FragmentManager fragmentManager, FileChooserFragment fileChooser,
                                  PermissionRequestListener permissionListener) {
        this.fragmentManager = fragmentManager;
        this.fileChooser = fileChooser;
        this.permissionListener = permissionListener;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Adding only when not yet attached avoids adding the same fragment twice; commitNow
        // attaches it at once, so startFileChooser runs on an added fragment.
        if (!fileChooser.isAdded()) {
            fragmentManager.beginTransaction().add(fileChooser, FILE_CHOOSER_TAG).commitNow();
        }
        // The runnable removes the fragment once the chooser finishes; commitAllowingStateLoss
        // lets the removal go through even after the screen's state was saved.
        fileChooser.startFileChooser(filePathCallback, fileChooserParams,
                () -> fragmentManager.beginTransaction().remove(fileChooser).commitAllowingStateLoss());
        // Returning true tells the WebView the chooser is handled here and filePathCallback will
        // be answered.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        permissionListener.onPermissionRequest(request);
    }
}
