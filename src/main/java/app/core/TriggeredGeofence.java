package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A geofence that an event names, by its request id.
 */
public final class TriggeredGeofence implements Parcelable {

    public static final Creator<TriggeredGeofence> CREATOR = new Creator<TriggeredGeofence>() {
        @Override
        public TriggeredGeofence createFromParcel(Parcel parcel) {
            return new TriggeredGeofence(parcel.readString());
        }

        @Override
        public TriggeredGeofence[] newArray(int size) {
            return new TriggeredGeofence[size];
        }
    };

    public final String requestId;

    public TriggeredGeofence(String requestId) {
        this.requestId = requestId;
    }

    /** The geofence as one marshalled parcel, the form an event's geofence list carries. */
    public byte[] marshall() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(requestId);
    }
}
