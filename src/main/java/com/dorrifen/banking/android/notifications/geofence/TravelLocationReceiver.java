/*
 * Reads a LocationInfo from the "location" extra and picks at most one geofence name: an airport
 * first, otherwise a country other than Australia. Each choice is gated by its notifications
 * preference. The name is marshalled into a one-item list and sent with an enter transition and a
 * triggering location to the geofence service. No state is kept between broadcasts.
 */
package com.dorrifen.banking.android.notifications.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.android.travel.model.LocationInfo;

import java.util.ArrayList;

import app.core.PreferencesHelper;
import app.core.TriggeredGeofence;

/**
 * Turns a LOCATION_UPDATE inside an airport (airport notifications on) or an overseas country
 * (overseas notifications on) into an entering geofence event for TravelNotificationsGeofenceService,
 * in the extras a geofence event carries; the geofence is "airport:CODE" or "country:CODE".
 */
public final class TravelLocationReceiver extends BroadcastReceiver {

    public static final String ACTION_LOCATION_UPDATE = "com.dorrifen.banking.android.travel.LOCATION_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra is ignored.
        LocationInfo info = intent.getParcelableExtra("location");
        if (info == null) {
            return;
        }
        String geofence = null;
        // Both preferences read true when never stored. Because an airport is tested first, an
        // Australian airport still yields an airport geofence, while Australia as a country never
        // does.
        if (info.getAirportCode() != null
                && PreferencesHelper.getBoolean(NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS, true)) {
            geofence = "airport:" + info.getAirportCode();
        } else if (info.getCountryCode() != null && !"AU".equals(info.getCountryCode())
                && PreferencesHelper.getBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, true)) {
            geofence = "country:" + info.getCountryCode();
        }
        // With airport notifications off, an overseas airport falls through to its country, so
        // "country:CODE" is used; a non-airport fix inside Australia yields nothing.
        if (geofence == null) {
            return;
        }
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(new TriggeredGeofence(geofence).marshall());
        // Only latitude and longitude are set; the provider name is just a label.
        Location location = new Location("travel");
        location.setLatitude(info.getLatitude());
        location.setLongitude(info.getLongitude());
        // A transition value of 1 is the geofencing enter transition, and it is the only
        // transition this receiver sends.
        Intent event = new Intent(context, TravelNotificationsGeofenceService.class)
                .putExtra("com.google.android.location.intent.extra.transition", 1)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        context.startService(event);
    }
}
