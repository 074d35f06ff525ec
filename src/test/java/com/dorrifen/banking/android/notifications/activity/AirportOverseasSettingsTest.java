/*
 * Checks the airport and overseas switches of this package's NotificationsSettingsActivity.
 * Without location permission both switches are disabled and a message asking for location is
 * shown. With permission granted but GPS off, tapping overseas to turn it on leaves it unchecked
 * and shows the GPS dialog. find walks the window's view tree to find the message by its text.
 */
package com.dorrifen.banking.android.notifications.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.commons.CommonsRegistry;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.Preferences;

/** The airport and overseas switches (the com.dorrifen settings screen, which nothing in the program opens). */
@RunWith(RobolectricTestRunner.class)
public class AirportOverseasSettingsTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if none does; contentEquals compares characters, so styled text with the same
     * characters also matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchesNeedLocationPermissionAndTurningOneOnWithGpsOffShowsTheLocationDialog() {
        // Built before any permission is granted, so both switches are expected to be disabled.
        NotificationsSettingsActivity denied = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(denied.findViewById(R.id.switch_travelNotifications).isEnabled());
        assertFalse(denied.findViewById(R.id.switch_overseas_notifications).isEnabled());
        assertNotNull(find(denied.getWindow().getDecorView(), denied.getString(R.string.permission_enable_location_message)));

        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Overseas is stored as off before the screen is built, so the click below tries to turn
        // it on; with GPS disabled the switch stays unchecked and the gps_dialog is shown instead.
        CommonsRegistry.INSTANCE.lookup(Preferences.class).putBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, false);
        NotificationsSettingsActivity settings = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        SwitchCompat overseas = settings.findViewById(R.id.switch_overseas_notifications);
        assertTrue(overseas.isEnabled());
        overseas.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overseas.isChecked());
        assertTrue(settings.isDialogShown("gps_dialog"));
    }
}
