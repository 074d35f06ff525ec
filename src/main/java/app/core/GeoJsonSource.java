package app.core;

import android.content.Context;

import com.dorrifen.banking.android.travel.geojson.GeoJSONObject;

/**
 * The country boundaries: Australia (with its airports) and the overseas countries. Null when a
 * file cannot be read.
 */
public interface GeoJsonSource {

    GeoJSONObject loadAustralia(Context context);

    GeoJSONObject loadOverseas(Context context);
}
