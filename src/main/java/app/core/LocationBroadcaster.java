/*
 * Sends a location update as a broadcast limited to this app's package. The intent carries the
 * location under the "location" extra, and receivers must hold the permission named in a string
 * resource.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.dorrifen.banking.android.travel.model.LocationInfo;
import com.dorrifen.banking.commons.CommonsRegistry;

public final class LocationBroadcaster implements LocationSink {

    @Override
    public final void broadcastLocationUpdate(Context context, LocationInfo location) {
        // The location must not be null, because its country code is read for this log line.
        String message = "updateLocation sending broadcast -- " + location.getCountryCode();
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.debug("LocationUpdater", message);
        Intent intent = new Intent();
        intent.setAction("com.dorrifen.banking.android.travel.LOCATION_UPDATE");
        intent.putExtra("location", location);
        // Setting the package keeps other apps from receiving the update.
        intent.setPackage(context.getApplicationContext().getPackageName());
        context.sendBroadcast(intent, context.getString(org.banksa.bank.R.string.travel_location_update_permission));
    }
}
