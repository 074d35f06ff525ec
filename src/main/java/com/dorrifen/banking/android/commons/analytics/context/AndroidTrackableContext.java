package com.dorrifen.banking.android.commons.analytics.context;

import android.app.Activity;

import com.dorrifen.banking.commons.analytics.DefaultTrackableContext;

/**
 * Tracking data of a screen: its tracking key and the activity it belongs to.
 */
public class AndroidTrackableContext extends DefaultTrackableContext {

    private final Activity activity;

    public AndroidTrackableContext(String trackingKey, Activity activity) {
        super(trackingKey);
        this.activity = activity;
    }
}
