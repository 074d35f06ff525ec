/*
 * Requests periodic location fixes, matches each fix to a country and broadcasts the result, then
 * stops itself after a few callbacks. start() stores the application context and, only when
 * location permission is granted, registers one shared callback with a fused location client. Each
 * callback builds a fresh source, sink and manager, loads country boundaries into static fields of
 * CountryConfigurationManager when they are still null, tests the Australian boundary first and
 * then the overseas countries, and hands a LocationInfo to the broadcaster. Only that static
 * country data persists between fixes.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.dorrifen.banking.android.travel.geojson.Point;
import com.dorrifen.banking.android.travel.model.CountryInfo;
import com.dorrifen.banking.android.travel.model.LocationInfo;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.HashSet;

public final class PositionFixer implements PositionFixerContract {

	static {
		new Companion((byte) 0);
	}

	/**
	 * Set by start() and cleared by stopLocationUpdates(); null means no updates are registered.
	 */
	private LocationClient fusedClient;
	/**
	 * Application context saved by start(); the callback reads it, so start() must run before any
	 * fix arrives.
	 */
	Context context;
	/**
	 * Counts callbacks since the last start(), including callbacks whose batch has no location.
	 */
	int updateCount;
	/**
	 * One callback instance is kept, so the same object can be passed when requesting and when
	 * removing updates.
	 */
	private final LocationCallback locationCallback = new LocationCallback() {
		@Override
		public final void onLocationResult(LocationResult locationResult) {
			Preconditions.checkNotNullParameter(locationResult, "");
			// The newest fix in the batch; it may be null, and then only the counter below
			// changes.
			Location location = locationResult.getLastLocation();

			// match the location against the configured countries and broadcast it
			if (location != null) {
				String message = "latitude:" + location.getLatitude() + ", longitude:" + location.getLongitude();
				if (LoggerHolder.logger == null) {
					LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
				}
				LoggerHolder.logger.debug("PositionFixerDefaultImp", message);

				// Point is built in latitude, longitude order.
				Point latLon = new Point(location.getLatitude(), location.getLongitude());
				GeoJsonSource geoJsonSource = new GeoJsonFileSource();
				LocationSink locationSink = new LocationBroadcaster();
				CountryConfigurationManager manager = new CountryConfigurationManager(geoJsonSource, locationSink);
				Context context = PositionFixer.this.context;
				if (LoggerHolder.logger == null) {
					LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
				}
				LoggerHolder.logger.debug("CountryConfigurationManager", "updateCurrentLocation");
				if (manager.geoJsonSource == null) {
					throw new IllegalStateException("geoJsonLoader is null.  Call setGeoJsonLoader() to set it first.");
				}

				// A load is attempted on every fix that finds this static field still null.
				if (CountryConfigurationManager.australia == null) {
					CountryConfigurationManager.registerCountries(manager.geoJsonSource.loadAustralia(context));
				}

				CountryInfo country = null;
				// A point inside Australia never reaches the overseas search.
				if (CountryConfigurationManager.australia != null) {
					if (CountryConfigurationManager.australia.isLocationWithinBoundary(latLon)) {
						country = CountryConfigurationManager.australia;
					} else {
						// outside Australia, so look for the first overseas country containing the point
						country = getOverseasCountryOfPoint(latLon, context, manager);
					}
				} else {
					if (LoggerHolder.logger == null) {
						LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
					}
					LoggerHolder.logger.warn("CountryConfigurationManager", "Australia is missing in the GeoJSON file.  Make sure australia.geojson is valid.");
					// The field is null on this path, so the broadcast carries only coordinates.
					country = CountryConfigurationManager.australia;
				}

				// Coordinates are always set; the currency, country and partner fields are set
				// only when a country matched.
				LocationInfo currentLocation = new LocationInfo()
						.setLatitude(latLon.latitude)
						.setLongitude(latLon.longitude);

				if (country != null) {
					currentLocation.setCurrencyCode(country.getCurrencyCode())
							.setCountryCode(country.getCountryCode())
							.setCountryName(country.getCountryName())
							.setPartnerName(country.getPartnerName());
				}

				manager.locationSink.broadcastLocationUpdate(context, currentLocation);
			}

			// Example: start() resets the counter to 0, the fourth callback raises it to 4, which
			// is more than 3, so updates are removed.
			PositionFixer.this.updateCount++;
			if (PositionFixer.this.updateCount > 3) {
				// stop listening once more than three updates have arrived
				PositionFixer.this.stopLocationUpdates();
			}
		}
	};

	/**
	 * Does nothing when location permission is missing; otherwise resets the counter and registers
	 * for updates.
	 */
	@Override
	public final void start(Context context) {
		Preconditions.checkNotNullParameter(context, "");
		this.context = context.getApplicationContext();
		// updates are only requested when location permission is granted
		if (PermissionStatus.isLocationGranted(this.context)) {
			this.updateCount = 0;
			// The first argument is the request priority and the second a one-hour interval in
			// milliseconds; the minimum interval below allows updates as often as every 10
			// seconds.
			LocationRequest.Builder builder = new LocationRequest.Builder(102, 3600000L);
			builder.setMinUpdateIntervalMillis(10000L);
			LocationRequest request = builder.build();
			Preconditions.checkNotNullExpressionValue(request, "");

			new LocationSettingsRequest.Builder().addLocationRequest(request);
			Context appContext = this.context;
			if (appContext != null) {
				LocationClient fusedClient = new FusedLocationClient(appContext);
				this.fusedClient = fusedClient;
				LocationCallback listener = this.locationCallback;
				if (listener != null) {
					// Callbacks are delivered on the main looper, so the counter and context are
					// touched on the main thread.
					fusedClient.requestLocationUpdates(request, listener, Looper.getMainLooper());
				}
			}
		}
	}

	@Override
	public final void stop() {
		this.stopLocationUpdates();
	}

	/**
	 * After the client has been cleared, a later call does nothing because the null check skips
	 * removal.
	 */
	final void stopLocationUpdates() {
		LocationClient fusedClient = this.fusedClient;
		if (fusedClient != null && this.locationCallback != null) {
			Preconditions.checkNotNull(fusedClient);
			fusedClient.removeLocationUpdates(this.locationCallback);
			this.fusedClient = null;
		}
	}

	/**
	 * Returns the first overseas country whose boundary contains the point, or null when none
	 * does. The countries sit in a HashSet, so when boundaries overlap the match depends on
	 * iteration order.
	 */
	private static CountryInfo getOverseasCountryOfPoint(
	    Point latLon,
	    Context context,
	    CountryConfigurationManager manager) {
		if (LoggerHolder.logger == null) {
			LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
		}
		LoggerHolder.logger.debug("CountryConfigurationManager", "getOverseasCountryOfPoint");
		// The field becomes non-null before loading, so this block does not run again while it
		// stays set, even if nothing was loaded.
		if (CountryConfigurationManager.overseas == null) {
			CountryConfigurationManager.overseas = new HashSet<>();
			CountryConfigurationManager.registerCountries(manager.geoJsonSource.loadOverseas(context));
		}

		// An empty set only logs a warning; the loop then finds nothing and null is returned.
		if (CountryConfigurationManager.overseas.isEmpty()) {
			if (LoggerHolder.logger == null) {
				LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
			}
			LoggerHolder.logger.warn("CountryConfigurationManager", "Overseas countries are not being loaded properly.  Make sure overseas.geojson is valid.");
		}

		for (CountryInfo country : CountryConfigurationManager.overseas) {
			if (country.isLocationWithinBoundary(latLon)) {
				return country;
			}
		}

		// no overseas country contains the point
		return null;
	}

	public static final class Companion {
		private Companion() {}

		public Companion(byte marker) {
			this();
		}
	}
}
