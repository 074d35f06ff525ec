package app.core;

import com.dorrifen.banking.commons.analytics.trackable.UserTrackable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * dispatcher of events signalling and attributes required for analytics tracking
 * Clients are must register a TrackingListener
 */
public final class AnalyticsTracker {

  /**
   * Backed by a HashSet: adding the same listener twice keeps one copy, and iteration order is
   * unspecified.
   */
  private static Set<TrackingListener> listeners = Collections.synchronizedSet(new HashSet<TrackingListener>());

  /** add a TrackingListener as a client to receive tracking data e.g.
   * {@link TrackingListener#onTrackingEvent(TrackingEvent, TrackingData)} and {@link TrackingListener#resolveTrackingValue(String)}
   * @param trackingListener ThreadSafe listener instance to start recieving events
   * */
  public static void addListener(TrackingListener trackingListener) {
    listeners.add(trackingListener);
  }

  /**
   * dispatches tracking events to all listeners
   * @param event event type
   * @param data contextual data required for the event type
   */
  public static void dispatchEvent(TrackingEvent event, TrackingData data) {
    // Every listener gets every event. An exception from one listener stops delivery to the
    // listeners after it.
    for(TrackingListener listener: listeners) {
      listener.onTrackingEvent(event, data);
    }
  }

  /** helper method to {@link #dispatchEvent(TrackingEvent, TrackingData)} with event type as {@link UserTrackable#ACTION} */
  public static void trackAction(TrackingData data) {
    dispatchEvent(UserTrackable.ACTION, data);
  }

  /** helper method to {@link #dispatchEvent(TrackingEvent, TrackingData)} with event type as {@link UserTrackable#VIEW} */
  public static void trackView(TrackingData data) {
    dispatchEvent(UserTrackable.VIEW, data);
  }

  /**
   * resolve a value key so that other clients can provide the data value required at execution e.g. when it is requested
   * @param attributeKey the key requiring a value
   * @return the first non-empty value from the listeners, otherwise an empty string.
   */
  public static String resolveValue(String attributeKey) {
    // The first non-null, non-empty value wins. Since set order is unspecified, listeners that
    // resolve the same key differently give no fixed winner.
    for(TrackingListener listener: listeners) {
      String resolvedAttributeValue = listener.resolveTrackingValue(attributeKey);
      if(resolvedAttributeValue != null && !resolvedAttributeValue.isEmpty()) return resolvedAttributeValue;
    }
    return "";
  }
}
