/*
 * Exercises the travel notification chain under Robolectric. It matches points against the bundled
 * GeoJSON airport and country polygons, checks that the settings switch writes both travel
 * preferences and schedules or cancels the polling job, and has the polling service turn GPS
 * locations into notifications. setUp grants location permissions and keeps the shared Preferences
 * and NotificationManager. startPolling starts the job by hand, and fix feeds one GPS location and
 * then runs each service start it caused, so tests call startPolling before fix. The mute period
 * is driven through the stored last-shown time.
 */
package com.dorrifen.banking.android.notifications;

import android.webkit.WebView;
import com.dorrifen.banking.android.locator.activity.MapWebViewActivity;
import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;

import androidx.appcompat.widget.SwitchCompat;

import app.core.CountryConfigurationManager;
import app.core.GeoJsonFileSource;
import app.core.Preferences;
import app.core.PreferencesHelper;

import com.dorrifen.banking.android.notifications.geofence.TravelNotificationsGeofenceService;
import com.dorrifen.banking.android.notifications.geofence.TravelNotificationsHelper;
import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.android.notifications.service.TravelNotificationsPollingService;
import com.dorrifen.banking.android.travel.geojson.Point;
import com.dorrifen.banking.android.travel.model.LocationInfo;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.banksa.bank.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.notification.ui.activity.NotificationsActivity;
import org.qualaro.bank.notification.ui.activity.NotificationsSettingsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TravelNotificationsTest {

    /**
     * Action of the broadcast that carries the matched LocationInfo under the "location" extra;
     * fix reads that extra back.
     */
    private static final String LOCATION_UPDATE = "com.dorrifen.banking.android.travel.LOCATION_UPDATE";

    private Application app;
    private Preferences preferences;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Runs CountryConfigurationManager on a point (latitude first) and returns the first
     * LocationInfo given to the callback; seen.get(0) throws if the manager never calls back.
     */
    private LocationInfo locate(double latitude, double longitude) {
        List<LocationInfo> seen = new ArrayList<>();
        new CountryConfigurationManager(new GeoJsonFileSource(), (context, location) -> seen.add(location))
                .updateCurrentLocation(app, new Point(latitude, longitude));
        return seen.get(0);
    }

    @Test
    public void positionsAreMatchedAgainstTheAirportAndCountryPolygons() {
        LocationInfo sydneyAirport = locate(-33.946, 151.177);
        assertEquals("AU", sydneyAirport.getCountryCode());
        assertEquals("SYD", sydneyAirport.getAirportCode());

        LocationInfo sydneyCity = locate(-33.868, 151.209);
        assertEquals("AU", sydneyCity.getCountryCode());
        assertNull(sydneyCity.getAirportCode());

        LocationInfo auckland = locate(-36.85, 174.76);
        assertEquals("NZ", auckland.getCountryCode());
        assertEquals("Partner Bank NZ", auckland.getPartnerName());

        LocationInfo honolulu = locate(21.3, -157.85);
        assertEquals("US", honolulu.getCountryCode());

        // A point in open ocean falls in no country polygon, so the result has a null country code
        // rather than causing an exception.
        LocationInfo indianOcean = locate(-30.0, 90.0);
        assertNull(indianOcean.getCountryCode());
    }

    @Test
    public void theTravelSwitchWritesBothPreferencesAndStartsOrStopsPolling() {
        NotificationsSettingsActivity activity = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        SwitchCompat travel = activity.findViewById(R.id.travelNotificationsSwitch);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The switch starts on, so the first click turns both preferences off and removes the
        // pending polling job, and the second click turns both on and schedules the job again.
        assertTrue(travel.isChecked());

        travel.performClick();
        assertFalse(preferences.getBoolean(NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS, true));
        assertFalse(preferences.getBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, true));
        assertNull(scheduler.getPendingJob(TravelNotificationsHelper.POLLING_JOB_ID));

        travel.performClick();
        assertTrue(preferences.getBoolean(NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS, false));
        assertTrue(preferences.getBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, false));
        assertNotNull(scheduler.getPendingJob(TravelNotificationsHelper.POLLING_JOB_ID));

        // The banking notifications row opens NotificationsActivity.
        activity.findViewById(R.id.bankingNotificationsLayout).performClick();
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the polling job as the scheduler would. */
    private TravelNotificationsPollingService startPolling() throws Exception {
        // Creates the service, then builds JobParameters through reflection from the public
        // constructor with 13 parameters, passing the polling job id, empty bundles, and null,
        // zero or false for the rest; if no constructor has 13 parameters, constructor stays null
        // and newInstance throws.
        TravelNotificationsPollingService service = Robolectric.buildService(TravelNotificationsPollingService.class).create().get();
        java.lang.reflect.Constructor<?> constructor = null;
        for (java.lang.reflect.Constructor<?> candidate : JobParameters.class.getConstructors()) {
            if (candidate.getParameterCount() == 13) {
                constructor = candidate;
            }
        }
        JobParameters parameters = (JobParameters) constructor.newInstance(
                null, null, TravelNotificationsHelper.POLLING_JOB_ID, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
        // onStartJob returning true means the job keeps running after the call; idling then runs
        // whatever it posted to the main looper.
        assertTrue(service.onStartJob(parameters));
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** A fix from the GPS; what the location broadcast sets off runs as the system would run it. */
    private LocationInfo fix(double latitude, double longitude) {
        // Clears earlier broadcasts so only this location's LOCATION_UPDATE is read; if several
        // arrive, the last one is returned.
        shadowOf(app).clearBroadcastIntents();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        LocationInfo broadcast = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (LOCATION_UPDATE.equals(intent.getAction())) {
                broadcast = intent.getParcelableExtra("location");
            }
        }
        Intent event;
        // Robolectric only records started services, so each queued start intent is given to a new
        // TravelNotificationsGeofenceService and handled directly, in order, until the queue is
        // empty.
        while ((event = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(TravelNotificationsGeofenceService.class, event).create().get().onHandleIntent(event);
        }
        return broadcast;
    }

    @Test
    public void anAirportFixRaisesTheTravelNotificationOnceInTheMutePeriod() throws Exception {
        startPolling();
        // An airport location at SYD posts a single notification on the travel overseas channel,
        // and tapping it opens LaunchActivity with the notification flag set.
        LocationInfo broadcast = fix(-33.946, 151.177);
        assertEquals("SYD", broadcast.getAirportCode());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification travel = posted.get(0);
        assertEquals("travel.overseas.notification", travel.getChannelId());
        assertEquals(app.getString(R.string.notification_title_travel), shadowOf(travel).getContentTitle().toString());
        Intent tap = shadowOf(travel.contentIntent).getSavedIntents()[0];
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("org.dorrifen.bank.NotificationIntent", false));

        // The next fix comes after the polling pause; inside the mute period nothing is shown.
        notifications.cancelAll();
        // Advancing the main looper by 60 seconds gets past the polling pause so the service takes
        // the next location; the notification was shown moments ago, so the mute period holds and
        // nothing is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("SYD", fix(-33.946, 151.177).getAirportCode());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void afterTheMutePeriodTheNotificationShowsAgain() throws Exception {
        // Last shown eight days ago lets the notification show again, while six days ago keeps it
        // muted; the mute period therefore ends somewhere between six and eight days.
        preferences.putLong(NotificationsKey.TRAVEL_NOTIFICATIONS_LAST_SHOWN, System.currentTimeMillis() - Duration.ofDays(8).toMillis());
        startPolling();
        fix(-33.946, 151.177);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        preferences.putLong(NotificationsKey.TRAVEL_NOTIFICATIONS_LAST_SHOWN, System.currentTimeMillis() - Duration.ofDays(6).toMillis());
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        fix(-33.946, 151.177);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void anOverseasFixRaisesTheAtmNotificationUnlessOverseasIsOff() throws Exception {
        startPolling();
        // With overseas off, an NZ location still yields its country code in the broadcast but
        // posts nothing; after the pause with overseas back on, one notification is posted on the
        // global ATM channel, titled with the country name.
        preferences.putBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, false);
        assertEquals("NZ", fix(-36.85, 174.76).getCountryCode());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        preferences.putBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        fix(-36.85, 174.76);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("global.atm.notification", posted.get(0).getChannelId());
        assertEquals("ATMs in New Zealand", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent[] tap = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        // The last saved intent behind the tap opens the locator, which loads the locate-us URL of
        // the default environment.
        MapWebViewActivity locator = Robolectric.buildActivity(MapWebViewActivity.class, tap[tap.length - 1]).setup().get();
        assertEquals(PList.getLocateUsUrl(new EnvironmentSetting()),
                shadowOf((WebView) locator.findViewById(R.id.webviewATMBranchLocator)).getLastLoadedUrl());
    }
}
