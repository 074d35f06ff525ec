package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers sensor readings for the RSA device info and hands them over as JSON.
 */
public interface SensorCollector {

    void addReading(SensorReading reading);

    JSONObject toJson() throws JSONException;

    boolean isCollecting();

    void release();
}
