/*
 * The activity owns the state its helper classes share. GeolocationChromeClient stores a page's
 * geolocation origin and callback through the static setters, and the LocationBaseActivity
 * permission and location hooks later answer that callback. LocatorWebViewClient calls the static
 * handleExternalUrl and showWebViewErrorDialog. The offline dialog, the load error dialog and the
 * up button each finish the screen.
 */
package com.dorrifen.banking.android.locator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.android.commons.util.WBCDialog;
import com.dorrifen.banking.commons.analytics.DefaultTrackableContext;
import com.dorrifen.banking.commons.analytics.trackable.UserTrackable;

import java.util.List;
import java.util.ListIterator;

import kotlin.text.Regex;

import app.core.ActionBarHelper;
import app.core.ActivityTracker;
import app.core.AnalyticsTracker;
import app.core.BaseDialogFragment;
import app.core.DialogHolder;
import app.core.DialogShower;
import app.core.GpsDialogListener;
import app.core.LocationBaseActivity;
import app.core.LocationDialogFactory;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;

/**
 * Shows the map page passed in EXTRA_MAP_URL (or else the locate-us page) in a WebView. Sends WebView geolocation prompts
 * through the app's location permission flow, and sends tel and map links to other apps.
 */
public final class MapWebViewActivity extends LocationBaseActivity {
    private Toolbar toolbar;
    /**
     * Set by GeolocationChromeClient before the location request and answered by the permission
     * and location handlers below; each handler does nothing while it is null.
     */
    private GeolocationPermissions.Callback geolocationCallback;
    private String geolocationOrigin;

    private static final Uri mapsUri = Uri.parse("https://maps.google.com");
    private static final Uri googleMapsUri = Uri.parse("https://www.google.com/maps");
    private static final Uri telUri = Uri.parse("tel:");

    /**
     * Default shared preference key read in onViewsCreated; when it is true, WebView remote
     * debugging is switched on.
     */
    private static final String remoteDebugKey = "test_remote_debug";

    @Override
    public final void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // An intent carrying this boolean extra as true sends one TravelNotificationATMTapped
        // event; without the extra nothing is tracked here.
        if (getIntent() != null && getIntent().getBooleanExtra("org.dorrifen.bank.NotificationIntent", false)) {
            AnalyticsTracker.dispatchEvent(UserTrackable.ACTION, new DefaultTrackableContext("TravelNotificationATMTapped"));
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_map_webview;
    }

    @Override
    public final void onViewsCreated(Bundle savedInstanceState) {
        super.onViewsCreated(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        if (toolbar != null) {
            attachToolbar(toolbar);
            ActionBarHelper appBar = getActionBarHelper();
            if (appBar != null) {
                appBar.setDisplayHomeAsUp(true);
                appBar.updateHomeButton();
            }
            toolbar.setTitle(R.string.locate_us);
            setTopInset(toolbar);
        }
        // The window draws behind the system bars, so the toolbar gets the top inset and the root
        // layout gets the bottom one.
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        setBottomInset(findViewById(R.id.root_layout));
        // When offline, nothing loads and a connection error dialog is shown instead; confirming
        // it finishes the activity through ConnectionErrorDialogListener.
        if (NetworkCheck.isConnected(this)) {
            // With no URL extra (the travel ATM notification gives none), the locate-us page loads.
            String url = getIntent().getStringExtra("EXTRA_MAP_URL");
            if (url == null) {
                url = PList.getLocateUsUrl(new EnvironmentSetting());
            }
            // If neither the extra nor the configured locate-us URL exists, the WebView stays
            // unloaded and no dialog appears.
            if (url != null) {
                WebView webView = (WebView) findViewById(R.id.webviewATMBranchLocator);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                // JavaScript and geolocation are on so the page can run and ask for the position,
                // and that request reaches GeolocationChromeClient.
                webSettings.setGeolocationEnabled(true);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // This static switch applies to every WebView in the app process, not only this
                // one.
                WebView.setWebContentsDebuggingEnabled(sharedPreferences.getBoolean(remoteDebugKey, false));
                webView.setWebChromeClient(new GeolocationChromeClient(this));
                webView.setWebViewClient(new LocatorWebViewClient(this));
                ActivityTracker.trackWebView(webView);
                webView.loadUrl(url);
            }
        } else {
            WBCDialog.Listener listener = new ConnectionErrorDialogListener(this);
            WBCDialog.Builder builder = new WBCDialog.Builder();
            String string = getString(R.string.connection_error);
            builder.params.showTitle = true;
            builder.params.titleText = string;
            builder.params.titleRes = -1;
            String string2 = getString(R.string.check_your_connection);
            builder.params.messageText = string2;
            builder.params.messageRes = -1;
            builder.listener = listener;
            WBCDialog dialog = WBCDialog.create(builder);
            dialog.listener = builder.listener;
            DialogHolder dialogHolder = new DialogHolder();
            runOnUiThread(new DialogShower(this, "connection-error", dialogHolder, dialog));
        }
    }

    private final boolean urlMatchesPrefix(Uri uri, Uri uri2) {
        if ((!sameIgnoreCase(uri2 != null ? uri2.getScheme() : null, uri != null ? uri.getScheme() : null)) || ((uri != null ? uri.getHost() : null) != null) || ((uri2 != null ? uri2.getHost() : null) != null)) {
            String host;
            String s;
            if (uri != null && (host = uri.getHost()) != null) {
                s = host.toLowerCase();
            } else {
                s = null;
            }
            String host2;
            String s2;
            if (uri2 != null && (host2 = uri2.getHost()) != null) {
                s2 = host2.toLowerCase();
            } else {
                s2 = null;
            }
            // A missing host on either side fails here, because sameIgnoreCase returns false for a
            // null first value and compares a null second value as empty.
            if (!sameIgnoreCase(s, s2)) {
                return false;
            }
            List<String> pathSegments2 = uri != null ? uri.getPathSegments() : null;
            List<String> pathSegments3 = uri2 != null ? uri2.getPathSegments() : null;
            if (pathSegments3 != null) {
                // A prefix without path segments, such as mapsUri, matches any path on its host.
                if (pathSegments3.size() == 0) {
                    return true;
                }
                if (pathSegments2 != null) {
                    // The link must have at least as many segments as the prefix, so the loop
                    // below never runs past the end of its iterator.
                    if ((pathSegments2.size() > 0) && pathSegments2.size() >= pathSegments3.size()) {
                        ListIterator<String> iterator = pathSegments3.listIterator();
                        ListIterator<String> listIterator = pathSegments2.listIterator();
                        while (iterator.hasNext()) {
                            String str2 = iterator.next();
                            String str3 = listIterator.next();
                            if (str2 != null ? !str2.equalsIgnoreCase(str3) : str3 != null) {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                }
            }
            // Hosts match and no path segments are available to compare
            return true;
        }
        return true;
    }

    /**
     * Compares ignoring case but returns false whenever first is null, even when second is also
     * null. A null second is compared as the empty string, so sameIgnoreCase("tel", null) is
     * false.
     */
    private final boolean sameIgnoreCase(String first, String second) {
        Boolean result = null;
        if (first != null) {
            if (second == null) {
                second = "";
            }
            if (first != null) {
                result = first.equalsIgnoreCase(second);

            } else {
                result = second == null;
            }
        }
        return result != null ? result : false;
    }

    @Override
    public final void onLocationAvailable() {
        super.onLocationAvailable();
        // With GPS on, the page is granted location for this request only: retain is false, so the
        // WebView will ask again next time.
        if (isGpsEnabled()) {
            if (geolocationCallback != null) {
                geolocationCallback.invoke(geolocationOrigin, true, false);
                return;
            }
            return;
        }
        // With GPS off, a non-cancellable dialog asks the user to turn it on, and the geolocation
        // callback is not answered here. GpsDialogListener wraps the factory's own listener.
        WBCDialog.Builder builder = LocationDialogFactory.createLocationDialog(this, 9001);
        builder.params.cancellable = false;
        WBCDialog.Listener previousListener = builder.listener;
        builder.listener = new GpsDialogListener(this, previousListener);
        WBCDialog dialog = WBCDialog.create(builder);
        dialog.listener = builder.listener;
        DialogHolder dialogHolder = new DialogHolder();
        runOnUiThread(new DialogShower(this, "gps_dialog", dialogHolder, dialog));
    }

    @Override
    public final void onLocationDenied() {
        super.onLocationDenied();
        GeolocationPermissions.Callback geolocationCallback;
        if (this.geolocationCallback != null) {
            geolocationCallback = this.geolocationCallback;
        } else {
            return;
        }
        // The denial is not retained either, so the page can prompt again later.
        geolocationCallback.invoke(geolocationOrigin, false, false);
    }

    @Override
    public final void onLocationUnavailable() {
        super.onLocationUnavailable();
        GeolocationPermissions.Callback geolocationCallback;
        if (this.geolocationCallback != null) {
            geolocationCallback = this.geolocationCallback;
        } else {
            return;
        }
        geolocationCallback.invoke(geolocationOrigin, false, false);
    }

    @Override
    public final void onPermissionGranted() {
        GeolocationPermissions.Callback geolocationCallback;
        if (this.geolocationCallback != null) {
           geolocationCallback = this.geolocationCallback;
        } else {
            return;
        }
        // A granted permission answers the page directly, without the GPS check that
        // onLocationAvailable makes.
        geolocationCallback.invoke(geolocationOrigin, true, false);
    }

    @Override
    public final void onPermissionDenied() {
        GeolocationPermissions.Callback geolocationCallback;
        if (this.geolocationCallback != null) {
            geolocationCallback = this.geolocationCallback;
        } else {
            return;
        }
        geolocationCallback.invoke(geolocationOrigin, false, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decides whether a navigation leaves the WebView. Tel links open the dialer and map links
     * open a VIEW intent. Both return true even when no app can take the intent, so the WebView
     * never loads them. A null Uri or any other link returns false and loads in place.
     */
    public static final boolean handleExternalUrl(MapWebViewActivity mapWebViewActivity, Uri uri) {
        if (uri != null) {
            if (mapWebViewActivity.urlMatchesPrefix(uri, telUri)) {
                String strData = uri.toString();
                // Encoded spaces are removed before dialing, so tel:02%209999%201234 becomes
                // tel:0299991234.
                String strCleaned = new Regex("%20").replace(strData, "");
                Intent intent1 = new Intent("android.intent.action.DIAL");
                intent1.setData(Uri.parse(strCleaned));
                if (intent1.resolveActivity(mapWebViewActivity.getPackageManager()) != null) {
                    mapWebViewActivity.startActivity(intent1);
                }
                return true;
            } else if (mapWebViewActivity.urlMatchesPrefix(uri, mapsUri) || mapWebViewActivity.urlMatchesPrefix(uri, googleMapsUri)) {
                String strData2 = uri.toString();
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(strData2));
                if (intent2.resolveActivity(mapWebViewActivity.getPackageManager()) != null) {
                    mapWebViewActivity.startActivity(intent2);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the current load and shows about:blank so the failed page is not left on screen. It
     * then shows a non-cancellable error dialog on the UI thread; confirming it finishes the
     * activity through WebViewErrorDialogListener. A null WebView skips the blanking but still
     * gets the dialog.
     */
    public static final void showWebViewErrorDialog(MapWebViewActivity mapWebViewActivity, WebView webView) {
        if (webView != null) {
            webView.stopLoading();
        }
        if (webView != null) {
            ActivityTracker.trackWebView(webView);
            webView.loadUrl("about:blank");
        }
        WBCDialog.Builder builder = new WBCDialog.Builder();
        builder.params.showTitle = true;
        builder.params.titleText = null;
        builder.params.titleRes = R.string.connection_error;
        builder.params.messageText = null;
        builder.params.messageRes = R.string.check_your_connection;
        builder.params.positiveButtonText = null;
        builder.params.positiveButtonRes = R.string.btn_ok;
        builder.params.cancellable = false;
        builder.listener = new WebViewErrorDialogListener(mapWebViewActivity);
        WBCDialog dialog = WBCDialog.create(builder);
        dialog.listener = builder.listener;
        BaseDialogFragment dialogHolder = dialog;
        DialogHolder dialogHolder2 = new DialogHolder();
        mapWebViewActivity.runOnUiThread(new DialogShower(mapWebViewActivity, "webview-error", dialogHolder2, dialogHolder));
    }

    static {
        // TAG is assigned in this static initializer, which runs when the class is initialized, so
        // getTag returns it before any instance exists; the ConstructorMarker made here is
        // discarded.
        new ConstructorMarker((byte) 0);
        TAG = "MapWebViewActivity";
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {}

        public ConstructorMarker(byte b) {
            this();
        }
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Static setters let GeolocationChromeClient write the private fields; a new prompt replaces
     * the stored origin and callback.
     */
    public static final void setGeolocationOrigin(final MapWebViewActivity mapWebViewActivity, String str) {
        mapWebViewActivity.geolocationOrigin = str;
    }

    public static final void setGeolocationCallback(final MapWebViewActivity mapWebViewActivity, GeolocationPermissions.Callback callback) {
        mapWebViewActivity.geolocationCallback = callback;
    }

    private static final String TAG;
}
