/*
 * Carries a device location between components as a Parcelable, with fluent setters that return
 * this so calls can chain. writeToParcel writes two doubles and then five strings in a fixed
 * order, and CREATOR reads them back in that same order. A parcel holds no field names, so
 * changing only one of the two orders silently mixes the fields up. Any of the strings may be
 * null.
 */
package com.dorrifen.banking.android.travel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the device is: its position and, when it lies in a known country, that country's code,
 * name, currency and ATM partner; inside an airport, the airport's code.
 */
public final class LocationInfo implements Parcelable {

    /**
     * Reads back in the order writeToParcel writes: latitude, longitude, currency, country code,
     * country name, partner, then airport.
     */
    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel parcel) {
            LocationInfo info = new LocationInfo()
                    .setLatitude(parcel.readDouble())
                    .setLongitude(parcel.readDouble())
                    .setCurrencyCode(parcel.readString())
                    .setCountryCode(parcel.readString())
                    .setCountryName(parcel.readString())
                    .setPartnerName(parcel.readString());
            // Set on the field after the chain ends; this has the same effect as setAirportCode.
            info.airportCode = parcel.readString();
            return info;
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    /**
     * Both default to 0.0 until set.
     */
    private double latitude;
    private double longitude;
    private String currencyCode;
    private String countryCode;
    private String countryName;
    private String partnerName;
    private String airportCode;

    public double getLatitude() {
        return latitude;
    }

    public LocationInfo setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public LocationInfo setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public LocationInfo setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public LocationInfo setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getCountryName() {
        return countryName;
    }

    public LocationInfo setCountryName(String countryName) {
        this.countryName = countryName;
        return this;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public LocationInfo setPartnerName(String partnerName) {
        this.partnerName = partnerName;
        return this;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public LocationInfo setAirportCode(String airportCode) {
        this.airportCode = airportCode;
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel layout that CREATOR reads; a new field has to go at the same
        // place in both.
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(currencyCode);
        parcel.writeString(countryCode);
        parcel.writeString(countryName);
        parcel.writeString(partnerName);
        parcel.writeString(airportCode);
    }
}
