package com.dorrifen.banking.android.travel.geojson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A GeoJSON feature collection: each feature's properties and its polygons (Polygon or
 * MultiPolygon geometry).
 */
public final class GeoJSONObject {

    public final List<Feature> features = new ArrayList<>();

    public static final class Feature {
        public final JSONObject properties;
        /** Each polygon's rings, the outer ring first; a ring is a list of [longitude, latitude]. */
        public final List<List<double[][]>> polygons;

        public Feature(JSONObject properties, List<List<double[][]>> polygons) {
            this.properties = properties;
            this.polygons = polygons;
        }

        /** Whether the point lies inside one of the polygons (inside its outer ring, outside its holes). */
        public boolean contains(Point point) {
            for (List<double[][]> rings : polygons) {
                if (rings.isEmpty() || !inRing(rings.get(0), point)) {
                    continue;
                }
                boolean inHole = false;
                for (int i = 1; i < rings.size() && !inHole; i++) {
                    inHole = inRing(rings.get(i), point);
                }
                if (!inHole) {
                    return true;
                }
            }
            return false;
        }

        /** Ray casting along the latitude of the point. */
        private static boolean inRing(double[][] ring, Point point) {
            boolean inside = false;
            for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
                double xi = ring[i][0], yi = ring[i][1], xj = ring[j][0], yj = ring[j][1];
                if ((yi > point.latitude) != (yj > point.latitude)
                        && point.longitude < (xj - xi) * (point.latitude - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
            return inside;
        }
    }
}
