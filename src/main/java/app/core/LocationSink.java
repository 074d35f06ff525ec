package app.core;

import android.content.Context;

import com.dorrifen.banking.android.travel.model.LocationInfo;

/**
 * Told of each new location of the device.
 */
public interface LocationSink {

    void broadcastLocationUpdate(Context context, LocationInfo location);
}
