package app.core;

import android.location.Location;

import java.util.List;

/**
 * A geofence event: its error code (-1 for none), its transition (1 enter, 2 exit, 4 dwell, -1
 * other), the geofences it names and the location that set it off.
 */
public final class GeofenceEvent {
    public final int errorCode;
    public final int transition;
    public final List<TriggeredGeofence> geofences;
    public final Location location;

    public GeofenceEvent(int errorCode, int transition, List<TriggeredGeofence> geofences, Location location) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.geofences = geofences;
        this.location = location;
    }
}
