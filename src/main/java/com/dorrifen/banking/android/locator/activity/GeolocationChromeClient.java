/*
 * Routes a page's geolocation prompt into the app's location permission flow. It stores the
 * requesting origin and the WebView callback on MapWebViewActivity, then asks GpsPermissionHelper
 * for location. The activity's permission and location handlers later answer the stored callback.
 */
package com.dorrifen.banking.android.locator.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import app.core.GpsPermissionHelper;

public final class GeolocationChromeClient extends WebChromeClient {
    private MapWebViewActivity activity;

    GeolocationChromeClient(MapWebViewActivity mapWebViewActivity) {
        this.activity = mapWebViewActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        MapWebViewActivity.setGeolocationOrigin(this.activity, str);
        MapWebViewActivity.setGeolocationCallback(this.activity, callback);
        GpsPermissionHelper.requestLocation(this.activity);
    }
}
