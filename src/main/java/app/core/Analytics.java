package app.core;

import android.content.Context;

/** Makes AppMeasurement-style analytics events. */
public final class Analytics {

    private Analytics() {
    }

    /** A new event whose tracking id is the device's. */
    public static AnalyticsEvent create(Context context) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.trackingId = DeviceInfo.getId(context);
        return event;
    }
}
