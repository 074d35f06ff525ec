package com.dorrifen.banking.commons.analytics.trackable;

import app.core.TrackingEvent;

/**
 * Events the user causes: an action (a tap) or a view (a screen shown).
 */
public enum UserTrackable implements TrackingEvent {
    ACTION,
    VIEW
}
