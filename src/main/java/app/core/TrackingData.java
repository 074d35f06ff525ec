package app.core;

import java.util.HashMap;

/**
 * details on event data or what needs to be tracked
 */
public interface TrackingData {

  /** @return data key */
  String getTrackingKey();

  /** @return values for the key */
  HashMap<String, Object> getContextData();
}
