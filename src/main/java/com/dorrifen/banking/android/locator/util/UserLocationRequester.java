/*
 * Subclasses supply the two callbacks and call getCurrentUserLocation. That method checks
 * permission, picks a provider, registers a listener on the main looper and posts a timeout on a
 * main-looper handler. Because the fix and the timeout both run on the main thread, whichever runs
 * first removes the other before it finishes. The last fix is kept in a field shared across calls.
 */
package com.dorrifen.banking.android.locator.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.dorrifen.banking.android.travel.geojson.Point;

import app.core.CountryConfigurationManager;
import app.core.GeoJsonFileSource;
import app.core.LocationBroadcaster;
import app.core.LoggerHolder;

/**
 * Takes one location fix of the device (GPS when it is on, else the network provider). The fix
 * also updates the travel location (matched against the GeoJSON countries and broadcast); then
 * onLocationReceived, and onDisconnect with SUCCESS, are called. Without permission or provider,
 * or when no fix comes within the request's timeout, only onDisconnect is called, with the reason.
 */
public abstract class UserLocationRequester {

    private static final String TAG = "UserLocationRequester";

    public enum DisconnectReason {
        SUCCESS, TIMEOUT, NO_PERMISSION, NO_PROVIDER
    }

    /** How a fix is asked for. */
    public static final class RequestParams {
        public final long timeoutMillis;

        private RequestParams(Builder builder) {
            this.timeoutMillis = builder.timeoutMillis;
        }

        public static final class Builder {
            /**
             * 30 seconds unless the caller sets another wait.
             */
            private long timeoutMillis = 30_000L;

            public Builder timeoutMillis(long timeoutMillis) {
                this.timeoutMillis = timeoutMillis;
                return this;
            }

            public RequestParams build() {
                return new RequestParams(this);
            }
        }
    }

    /**
     * Bound to the main looper, the same looper the location updates are delivered on, so the
     * timeout never runs concurrently with onLocationChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first fix and overwritten by each later one; a timeout leaves the previous
     * value in place.
     */
    private Location location;

    public abstract void onLocationReceived();

    public abstract void onDisconnect(DisconnectReason reason);

    /** The last fix taken, or null. */
    public Location getLocation() {
        return location;
    }

    public void getCurrentUserLocation(Context context, RequestParams params) {
        // The listener and the country update hold this application context rather than the
        // caller's context.
        final Context appContext = context.getApplicationContext();
        // Either fine or coarse permission is enough; NO_PERMISSION is reported only when both are
        // denied.
        if (appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onDisconnect(DisconnectReason.NO_PERMISSION);
            return;
        }
        final LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred; with GPS off and network on the network provider is used, and with
        // both off there is no provider.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            onDisconnect(DisconnectReason.NO_PROVIDER);
            return;
        }
        // A one-element array lets the listener reach the timeout runnable, which is assigned only
        // after the listener exists; a plain local could not be assigned after capture.
        final Runnable[] timeout = new Runnable[1];
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                // Updates are requested with no minimum time or distance, so they are removed here
                // to keep to a single fix.
                manager.removeUpdates(this);
                handler.removeCallbacks(timeout[0]);
                location = fix;
                LoggerHolder.debug(TAG, "latitude:" + fix.getLatitude() + ", longitude:" + fix.getLongitude());
                // Country matching and the location broadcast run before either callback.
                new CountryConfigurationManager(new GeoJsonFileSource(), new LocationBroadcaster())
                        .updateCurrentLocation(appContext, new Point(fix.getLatitude(), fix.getLongitude()));
                onLocationReceived();
                onDisconnect(DisconnectReason.SUCCESS);
            }
        };
        // A timeout stops updates but sets no location.
        timeout[0] = () -> {
            manager.removeUpdates(listener);
            onDisconnect(DisconnectReason.TIMEOUT);
        };
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        // The timeout counts from the moment updates are requested.
        handler.postDelayed(timeout[0], params.timeoutMillis);
    }
}
