package com.dorrifen.banking.android.travel.model;

import com.dorrifen.banking.android.travel.geojson.GeoJSONObject;
import com.dorrifen.banking.android.travel.geojson.Point;

/**
 * A country of the GeoJSON files: its feature's properties countryCode, countryName,
 * currencyCode and partnerName (the ATM partner there), and its boundary.
 */
public final class CountryInfo {
    private final GeoJSONObject.Feature feature;

    public CountryInfo(GeoJSONObject.Feature feature) {
        this.feature = feature;
    }

    public String getCountryCode() {
        return feature.properties.optString("countryCode", null);
    }

    public String getCountryName() {
        return feature.properties.optString("countryName", null);
    }

    public String getCurrencyCode() {
        return feature.properties.optString("currencyCode", null);
    }

    public String getPartnerName() {
        return feature.properties.optString("partnerName", null);
    }

    public boolean isLocationWithinBoundary(Point point) {
        return feature.contains(point);
    }
}
