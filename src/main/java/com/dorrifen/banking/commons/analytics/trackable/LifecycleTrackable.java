package com.dorrifen.banking.commons.analytics.trackable;

import app.core.TrackingEvent;

/**
 * Lifecycle events of a screen: it starts (comes to the front) or stops (leaves it).
 */
public enum LifecycleTrackable implements TrackingEvent {
    START,
    STOP
}
