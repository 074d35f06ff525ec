/*
 * Resolves a point to a country and, inside Australia, to an airport, then sends a LocationInfo to
 * the location sink. Country data lives in static fields that every instance shares:
 * registerCountries sorts each GeoJSON feature into the airport list, the australia field or the
 * overseas set. The Australian file is read on the first update that finds australia unset. The
 * overseas file is read only the first time a point falls outside Australia, so findOverseas sees
 * only what has been read by then.
 */
package app.core;

import android.content.Context;

import com.dorrifen.banking.android.travel.geojson.GeoJSONObject;
import com.dorrifen.banking.android.travel.geojson.Point;
import com.dorrifen.banking.android.travel.model.CountryInfo;
import com.dorrifen.banking.android.travel.model.LocationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Matches the device's position against the countries of the GeoJSON files (loaded once) and
 * tells the location sink where it is. A feature with countryCode AU is Australia, one with an
 * airportCode an airport in it, any other an overseas country.
 */
public final class CountryConfigurationManager {

    private static final String TAG = "CountryConfigurationManager";

    /**
     * Static fields, so data loaded through one instance also serves other instances and the
     * static findOverseas.
     */
    public static CountryInfo australia;
    public static Set<CountryInfo> overseas;
    /**
     * Raw airport features, checked in list order; the first one that contains the point wins.
     */
    public static List<GeoJSONObject.Feature> airports = new ArrayList<>();

    final GeoJsonSource geoJsonSource;
    final LocationSink locationSink;

    public CountryConfigurationManager(GeoJsonSource geoJsonSource, LocationSink locationSink) {
        this.geoJsonSource = geoJsonSource;
        this.locationSink = locationSink;
    }

    public static void registerCountries(GeoJSONObject geoJson) {
        if (geoJson == null) {
            return;
        }
        // A feature with an airportCode property never becomes a country, even if it also has a
        // countryCode.
        for (GeoJSONObject.Feature feature : geoJson.features) {
            if (feature.properties.has("airportCode")) {
                airports.add(feature);
                continue;
            }
            CountryInfo country = new CountryInfo(feature);
            if ("AU".equals(country.getCountryCode())) {
                australia = country;
            } else {
                if (overseas == null) {
                    overseas = new HashSet<>();
                }
                overseas.add(country);
            }
        }
    }

    /** Finds the country (and in Australia the airport) of the point and tells the sink. */
    public void updateCurrentLocation(Context context, Point latLon) {
        LoggerHolder.debug(TAG, "updateCurrentLocation");
        // While no AU feature has been registered, each call reads the Australian file again.
        if (australia == null) {
            registerCountries(geoJsonSource.loadAustralia(context));
        }
        CountryInfo country = null;
        String airportCode = null;
        // Without Australia no country is resolved; the sink still gets the coordinates, with a
        // null airport and null country fields.
        if (australia == null) {
            LoggerHolder.warn(TAG, "Australia is missing in the GeoJSON file.  Make sure australia.geojson is valid.");
        } else if (australia.isLocationWithinBoundary(latLon)) {
            country = australia;
            for (GeoJSONObject.Feature airport : airports) {
                if (airport.contains(latLon)) {
                    airportCode = airport.properties.optString("airportCode");
                    break;
                }
            }
        } else {
            // Airports are only searched inside Australia, so an overseas point always has a null
            // airport code.
            country = getOverseasCountryOfPoint(context, latLon);
        }
        LocationInfo currentLocation = new LocationInfo()
                .setLatitude(latLon.latitude)
                .setLongitude(latLon.longitude)
                .setAirportCode(airportCode);
        // A point in no known country keeps only its latitude and longitude, with a null airport
        // code.
        if (country != null) {
            currentLocation.setCurrencyCode(country.getCurrencyCode())
                    .setCountryCode(country.getCountryCode())
                    .setCountryName(country.getCountryName())
                    .setPartnerName(country.getPartnerName());
        }
        locationSink.broadcastLocationUpdate(context, currentLocation);
    }

    private CountryInfo getOverseasCountryOfPoint(Context context, Point latLon) {
        if (overseas == null) {
            // The set is created before loading, so an overseas file that yields no countries is
            // not read again; the warning below then repeats on each later call.
            overseas = new HashSet<>();
            registerCountries(geoJsonSource.loadOverseas(context));
        }
        if (overseas.isEmpty()) {
            LoggerHolder.warn(TAG, "Overseas countries are not being loaded properly.  Make sure overseas.geojson is valid.");
        }
        for (CountryInfo country : overseas) {
            if (country.isLocationWithinBoundary(latLon)) {
                return country;
            }
        }
        return null;
    }

    /** The overseas country with the code, once the overseas file has been read. */
    public static CountryInfo findOverseas(String countryCode) {
        if (overseas != null) {
            for (CountryInfo country : overseas) {
                // Exact, case-sensitive match; countries without a code never match, and a null
                // countryCode argument finds nothing.
                if (country.getCountryCode() != null && country.getCountryCode().equals(countryCode)) {
                    return country;
                }
            }
        }
        return null;
    }
}
