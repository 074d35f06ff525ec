/*
 * Buffers sensor readings in one queue per sensor id given at construction, each created with
 * capacity 5, and serializes them to JSON keyed by sensor name. addReading and toJson coordinate
 * through the collecting flag: while toJson runs, new readings are discarded rather than queued.
 * release drops the queues, after which readings are ignored and toJson returns null.
 */
package app.core;

import com.rsa.mobilesdk.sdk.MobileAPI;
import com.rsa.mobilesdk.sdk.sensors.CapacityBlockingQueue;
import com.rsa.mobilesdk.sdk.sensors.SensorType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SensorDataBuffer implements SensorCollector {
    private final AtomicBoolean collecting = new AtomicBoolean(false);
    private final Map<Integer, SensorType> sensorTypes;
    /**
     * Not final so release can set it to null; addReading copies it to a local and checks it
     * before use.
     */
    private Map<Integer, CapacityBlockingQueue<SensorReading>> queues;

    public SensorDataBuffer(Map<Integer, SensorType> sensorTypes) {
        this.sensorTypes = sensorTypes;
        this.queues = new HashMap<>();
        for (Integer sensorId : sensorTypes.keySet()) {
            // Only ids present in sensorTypes get a queue; addReading silently drops readings for
            // any other id.
            this.queues.put(sensorId, new CapacityBlockingQueue<>(5));
        }
    }

    @Override
    public final void addReading(SensorReading sensorReading) {
        synchronized (this) {
            // Readings arriving while the buffer is being serialized are dropped
            if (this.collecting.get()) {
                return;
            }
            Map<Integer, CapacityBlockingQueue<SensorReading>> queues = this.queues;
            if (queues != null) {
                CapacityBlockingQueue<SensorReading> capacityBlockingQueue = queues.get(sensorReading.sensorTypeId);
                if (capacityBlockingQueue != null) {
                    capacityBlockingQueue.addItem(sensorReading);
                }
            }
        }
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        // This is the state after release.
        if (this.queues == null || this.sensorTypes == null) {
            return null;
        }
        // Set before iterating so concurrent addReading calls return early instead of changing a
        // queue during iteration; the finally block clears it even if a JSON put throws.
        this.collecting.set(true);
        try {
            JSONObject json = new JSONObject();
            for (Integer sensorId : this.queues.keySet()) {
                int intValue = sensorId.intValue();
                CapacityBlockingQueue<SensorReading> capacityBlockingQueue = this.queues.get(intValue);
                SensorType sensorType = this.sensorTypes.get(intValue);
                if (capacityBlockingQueue != null && sensorType != null) {
                    JSONArray readings = new JSONArray();
                    for (SensorReading reading : capacityBlockingQueue) {
                        JSONObject item = new JSONObject();
                        item.put("x", reading.x);
                        item.put("y", reading.y);
                        item.put("z", reading.z);
                        item.put("unit", sensorType.unit);
                        // The timestamp is written as a string, not a number.
                        item.put("timestamp", String.valueOf(reading.timestamp));
                        readings.put(item);
                    }
                    // Sensors with no readings are left out, so an idle buffer yields an empty
                    // object.
                    if (readings.length() > 0) {
                        json.put(sensorType.name, readings);
                    }
                }
            }
            return json;
        } finally {
            this.collecting.set(false);
        }
    }

    @Override
    public final boolean isCollecting() {
        return this.collecting.get();
    }

    @Override
    public final void release() {
        boolean flag = MobileAPI.e;
        // Both addReading and toJson treat a null queues map as released.
        this.queues = null;
    }
}
