/*
 * Serves location fixes through the platform LocationManager. requestLocationUpdates wraps the
 * callback in a LocationListener, registers it with each of the GPS and network providers the
 * device has, and posts the newest last known fix to the looper. The listeners map ties each
 * callback to its listener, so removeLocationUpdates can unregister it. Requesting again with the
 * same callback first drops its earlier registration.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A LocationClient over the platform's LocationManager: the freshest last known fix is handed on
 * at once, then each fix the GPS and network providers report, at the request's interval.
 */
public final class FusedLocationClient implements LocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    /**
     * One listener per callback; a listener only forwards fixes while its callback is still a key
     * here.
     */
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Each fix is wrapped as a one-element LocationResult.
        LocationListener listener = location -> {
            if (listeners.containsKey(callback)) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        // Re-registering the same callback replaces its listener instead of adding a second one.
        removeLocationUpdates(callback);
        listeners.put(callback, listener);
        Location last = null;
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time: with a GPS fix at 1000 ms and a network fix
                // at 2000 ms, the network fix wins.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                // A minimum distance of 0 means fixes come at the interval even when the device
                // does not move.
                locationManager.requestLocationUpdates(provider, request.getIntervalMillis(), 0f, listener, looper);
            }
        }
        if (last != null) {
            Location fix = last;
            // Posted rather than called directly, so the first fix reaches the callback on the
            // looper's thread after this method returns.
            new Handler(looper).post(() -> listener.onLocationChanged(fix));
        }
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        // Removal happens at once, so the task is already complete.
        return Tasks.forResult(null);
    }
}
