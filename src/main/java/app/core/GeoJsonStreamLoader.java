/*
 * Parses a GeoJSON stream into a GeoJSONObject for subclasses that load boundary data. A parse or
 * read failure is logged and gives a null result instead of an exception. The shared logger is
 * fetched from the registry the first time it is needed and kept in a static holder.
 */
package app.core;

import com.dorrifen.banking.android.travel.geojson.GeoJSON;
import com.dorrifen.banking.android.travel.geojson.GeoJSONObject;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public abstract class GeoJsonStreamLoader implements GeoJsonSource {

	/**
	 * Returns null on malformed JSON or an unreadable stream, so callers must handle null; any
	 * null result also logs a warning about the configuration file.
	 */
	protected static GeoJSONObject parseGeoJson(InputStream is) {
		GeoJSONObject geoJson = null;
		try {
			geoJson = GeoJSON.parse(is);
		} catch (JSONException e) {
			// The holder may not have a logger yet, so each log call first fetches one from the
			// registry.
			if (LoggerHolder.logger == null) {
				LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
			}
			LoggerHolder.logger.error("GeoJsonStreamLoader", e);
		} catch (IOException e) {
			if (LoggerHolder.logger == null) {
				LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
			}
			LoggerHolder.logger.error("GeoJsonStreamLoader", e);
		}

		if (geoJson == null) {
			if (LoggerHolder.logger == null) {
				LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
			}
			LoggerHolder.logger.warn("GeoJsonStreamLoader", "Failed to parse the country configuration file into valid GeoJSONObject.  Check the validity of the configuration file.");
		}
		return geoJson;
	}
}
