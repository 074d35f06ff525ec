/*
 * Loads the Australian and overseas boundaries from two bundled asset files, parsing each stream
 * with the inherited GeoJSON parser.
 */
package app.core;

import android.content.Context;

import com.dorrifen.banking.android.travel.geojson.GeoJSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the boundaries from the app's assets australia.geojson and overseas.geojson.
 */
public final class GeoJsonFileSource extends GeoJsonStreamLoader {

    @Override
    public GeoJSONObject loadAustralia(Context context) {
        return load(context, "australia.geojson");
    }

    @Override
    public GeoJSONObject loadOverseas(Context context) {
        return load(context, "overseas.geojson");
    }

    /**
     * try-with-resources closes the asset stream; a missing or unreadable asset is logged and
     * gives null.
     */
    private static GeoJSONObject load(Context context, String asset) {
        try (InputStream stream = context.getAssets().open(asset)) {
            return parseGeoJson(stream);
        } catch (IOException e) {
            LoggerHolder.warn("GeoJsonFileSource", "Cannot read " + asset, e);
            return null;
        }
    }
}
