/*
 * An immutable position in degrees, which Feature.contains tests against rings of longitude,
 * latitude pairs.
 */
package com.dorrifen.banking.android.travel.geojson;

/**
 * A position in degrees.
 */
public final class Point {
    public final double latitude;
    public final double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
