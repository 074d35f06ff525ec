/*
 * Tracking data that pairs a key with a map of context values owned by this object.
 */
package com.dorrifen.banking.commons.analytics;

import app.core.TrackingData;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking data made of a key and, optionally, its context values.
 */
public class DefaultTrackableContext implements TrackingData {

    private final String trackingKey;
    private final HashMap<String, Object> contextData;

    public DefaultTrackableContext(String trackingKey) {
        this(trackingKey, null);
    }

    public DefaultTrackableContext(String trackingKey, Map<String, Object> contextData) {
        this.trackingKey = trackingKey;
        // Copies the caller's map, so later changes to it don't reach this object; null gives an
        // empty map, so getContextData never returns null.
        this.contextData = contextData == null ? new HashMap<>() : new HashMap<>(contextData);
    }

    @Override
    public String getTrackingKey() {
        return trackingKey;
    }

    @Override
    public HashMap<String, Object> getContextData() {
        // Returns the internal map itself, so anything a caller adds becomes part of this object's
        // data.
        return contextData;
    }
}
