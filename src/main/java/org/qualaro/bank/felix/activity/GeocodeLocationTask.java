/*
 * Reverse-geocodes one location on a background thread and hands the resulting CallRegion to
 * ConnectCategoriesActivity.onRegionResolved on the main thread. The region itself is chosen by
 * ConnectNavigation.resolveRegion from up to five addresses.
 */
package org.qualaro.bank.felix.activity;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.IOException;
import java.util.List;

import app.core.AppContextProvider;
import app.core.ConnectNavigation;
import app.core.Logger;
import app.core.LoggerHolder;

import org.qualaro.bank.felix.enums.CallRegion;

/**
 * Will reverse geocode the phone's location (if available) in order to determine if it's called
 * from within Australia or from overseas.
 */
public final class GeocodeLocationTask extends AsyncTask<Void, Void, CallRegion> {

    private ConnectCategoriesActivity activity;
    private Location location;
    /**
     * Upper bound on the addresses asked of the geocoder, fixed at 5 by the constructor.
     */
    private final int maxResults;

    GeocodeLocationTask(ConnectCategoriesActivity activity, Location currentLocation) {
        this.activity = activity;
        location = currentLocation;
        maxResults = 5;
    }

    @Override
    public final CallRegion doInBackground(Void... params) {

        // UNKNOWN is the result for a null address list or an IOException. onRegionResolved then
        // counts it as a failed attempt.
        CallRegion callRegion = CallRegion.UNKNOWN;
        try {
            Geocoder geocoder = new Geocoder(activity, AppContextProvider.getLocale());
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), maxResults);
            if (addressList != null) {
                callRegion = ConnectNavigation.resolveRegion(addressList);
            }
        } catch (IOException e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn("ConnectCategoriesActivity", e);
        }

        return callRegion;
    }

    /**
     * AsyncTask runs this on the main thread, so onRegionResolved can touch views directly.
     */
    @Override
    public final void onPostExecute(CallRegion callRegion) {
        ConnectCategoriesActivity.onRegionResolved(activity, callRegion);
    }
}
