package app.core;

/** the listener interface must be implemented in order to receive dispatched events */
public interface TrackingListener {

  /**
   * callback events for all dispatched from AnalyticsTracker
   * @param event details on the type of event
   * @param trackingData values that were recorded
   */
  public void onTrackingEvent(TrackingEvent event, TrackingData trackingData);

  /**
   * called when a tracking attribute is needed
   * @param attributeKey name of key to track
   * @return value at key or null/empty String
   */
  public String resolveTrackingValue(String attributeKey);
}
