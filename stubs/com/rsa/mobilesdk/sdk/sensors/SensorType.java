/*
 * Stand-in for the RSA mobile SDK's SensorType (com.rsa.mobilesdk), which no registry serves: a
 * sensor's name and the unit of its readings.
 */
package com.rsa.mobilesdk.sdk.sensors;

public final class SensorType {
    public final String name;
    public final String unit;

    public SensorType(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }
}
