package app.core;

/**
 * One reading of a sensor: its id, the three axis values and when it was taken.
 */
public final class SensorReading {
    public final int sensorTypeId;
    public final float x;
    public final float y;
    public final float z;
    public final long timestamp;

    public SensorReading(int sensorTypeId, float x, float y, float z, long timestamp) {
        this.sensorTypeId = sensorTypeId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
    }
}
