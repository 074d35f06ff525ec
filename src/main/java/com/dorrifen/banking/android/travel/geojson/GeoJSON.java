/*
 * Parses a GeoJSON FeatureCollection from a stream into a GeoJSONObject whose features keep their
 * properties and their polygons as nested double arrays. parse reads the whole stream into memory,
 * decodes it as UTF-8, checks the root type and then walks the features. rings turns each
 * polygon's coordinate array into its list of rings. Malformed JSON or a missing required member
 * raises JSONException.
 */
package com.dorrifen.banking.android.travel.geojson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a GeoJSON FeatureCollection of Polygon and MultiPolygon features; features of other
 * geometries are left out.
 */
public final class GeoJSON {

    /**
     * Only the static parse is used; the class is never instantiated.
     */
    private GeoJSON() {
    }

    /**
     * Reads the stream to its end but does not close it, so the caller still owns it.
     */
    public static GeoJSONObject parse(InputStream stream) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies up to 8192 bytes per read until read returns -1; for example, 20,000 bytes could
        // arrive as 8192, 8192 and 3616.
        for (int n; (n = stream.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        // A root of any other type, such as a single Feature, fails the whole parse instead of
        // giving an empty result.
        if (!"FeatureCollection".equals(root.getString("type"))) {
            throw new JSONException("Not a FeatureCollection: " + root.getString("type"));
        }
        GeoJSONObject result = new GeoJSONObject();
        JSONArray features = root.getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            JSONObject geometry = feature.optJSONObject("geometry");
            if (geometry == null) {
                continue;
            }
            List<List<double[][]>> polygons = new ArrayList<>();
            String type = geometry.getString("type");
            // Point, LineString and other geometries are skipped, not rejected.
            if (!"Polygon".equals(type) && !"MultiPolygon".equals(type)) {
                continue;
            }
            JSONArray coordinates = geometry.getJSONArray("coordinates");
            // A Polygon's coordinates are already a list of rings; a MultiPolygon's are a list of
            // such lists, one for each polygon.
            if ("Polygon".equals(type)) {
                polygons.add(rings(coordinates));
            } else if ("MultiPolygon".equals(type)) {
                for (int p = 0; p < coordinates.length(); p++) {
                    polygons.add(rings(coordinates.getJSONArray(p)));
                }
            } else {
                continue;
            }
            // Missing properties become an empty object, so Feature.properties is never null.
            JSONObject properties = feature.optJSONObject("properties");
            result.features.add(new GeoJSONObject.Feature(properties != null ? properties : new JSONObject(), polygons));
        }
        return result;
    }

    /**
     * Each position keeps only its first two numbers as [longitude, latitude], so any third value
     * is dropped; a position with fewer than two numbers throws JSONException.
     */
    private static List<double[][]> rings(JSONArray polygon) throws JSONException {
        List<double[][]> rings = new ArrayList<>();
        for (int r = 0; r < polygon.length(); r++) {
            JSONArray ring = polygon.getJSONArray(r);
            double[][] points = new double[ring.length()][];
            for (int k = 0; k < ring.length(); k++) {
                JSONArray position = ring.getJSONArray(k);
                points[k] = new double[] {position.getDouble(0), position.getDouble(1)};
            }
            rings.add(points);
        }
        return rings;
    }
}
