package app.core;

/**
 * empty marker interface
 */
public interface TrackingEvent { }
