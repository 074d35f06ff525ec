package com.dorrifen.banking.commons.analytics.trackable;

import app.core.TrackingEvent;

/**
 * Events the app itself reports, such as the live chat's.
 */
public enum AppTrackable implements TrackingEvent {
    EVENT
}
