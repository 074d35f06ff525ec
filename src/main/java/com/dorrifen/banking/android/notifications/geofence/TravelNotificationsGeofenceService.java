/*
 * Posts one of two notifications for a geofence event, chosen by the request id of the event's
 * first geofence, and then stores the time it was posted. The event passes a check on its
 * transition and then a lookup of this service's own manifest meta-data, which is handed to the
 * notification builders. It then branches on the id prefix and calls NotificationManager.notify
 * under a fixed id for each kind. The time goes under TRAVEL_NOTIFICATIONS_LAST_SHOWN in the
 * shared PreferencesHelper.preferences, which is filled in when still unset.
 */
package com.dorrifen.banking.android.notifications.geofence;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.android.travel.model.CountryInfo;
import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.CountryConfigurationManager;
import app.core.GeofenceEvent;
import app.core.LoggerHolder;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.TravelGeofenceService;
import app.core.TravelNotifications;

import org.banksa.bank.R;

/**
 * Shows the travel notification on entering an airport ("airport:CODE") and the ATM notification
 * on entering an overseas country ("country:CODE"), and records when, which starts the mute period.
 * The tap targets come from this service's meta-data.
 */
public final class TravelNotificationsGeofenceService extends TravelGeofenceService {

    private static final String TAG = "TravelNotificationsGeofenceService";
    /**
     * One id per kind, so a new travel notification replaces the earlier one instead of adding a
     * second.
     */
    public static final int TRAVEL_NOTIFICATION_ID = 2001;
    public static final int ATM_NOTIFICATION_ID = 2002;

    @Override
    public void handleGeofenceEvent(GeofenceEvent event) {
        // Only transitions 1 and 4 pass; any other transition, or an event with no geofences,
        // posts nothing and leaves the stored time unchanged.
        if (event == null || event.geofences == null || event.geofences.isEmpty()
                || (event.transition != 1 && event.transition != 4)) {
            return;
        }
        // Only the first geofence counts; any others in the same event are ignored.
        String geofence = event.geofences.get(0).requestId;
        ServiceInfo info;
        try {
            // The builders receive this meta-data; if the service's entry can't be found, a
            // warning is logged and nothing is posted.
            info = getPackageManager().getServiceInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LoggerHolder.warn(TAG, "No service info", e);
            return;
        }
        Notification notification;
        int id;
        if (geofence.startsWith("airport:")) {
            notification = TravelNotifications.buildTravelNotification(this, info, geofence);
            id = TRAVEL_NOTIFICATION_ID;
        } else if (geofence.startsWith("country:")) {
            // For example "country:NZ" gives the code "NZ".
            String code = geofence.substring("country:".length());
            CountryInfo country = CountryConfigurationManager.findOverseas(code);
            // The fallbacks work in steps: the name is the country name or else the raw code, and
            // the partner is the partner name or else that name; an unknown code "XX" gives "XX"
            // for both.
            String name = country != null && country.getCountryName() != null ? country.getCountryName() : code;
            String partner = country != null && country.getPartnerName() != null ? country.getPartnerName() : name;
            notification = TravelNotifications.buildAtmNotification(this, info,
                    getString(R.string.notification_title_atm, name), getString(R.string.notification_text_atm, partner), geofence);
            id = ATM_NOTIFICATION_ID;
        } else {
            // Any other prefix posts nothing and records no time.
            return;
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        // The field may still be unset in this process; the one-argument lookup throws
        // IllegalStateException if no Preferences service is registered.
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // Written only after notify has been called, so a skipped event never moves the stored
        // time.
        PreferencesHelper.preferences.putLong(NotificationsKey.TRAVEL_NOTIFICATIONS_LAST_SHOWN, System.currentTimeMillis());
    }
}
