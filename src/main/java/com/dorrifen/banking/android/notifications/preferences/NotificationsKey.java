package com.dorrifen.banking.android.notifications.preferences;

import com.dorrifen.banking.commons.store.Key;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

import java.util.Locale;

/**
 * Keys of the notification settings, kept in the app's plain preferences under the constant's
 * name in lower case.
 */
public enum NotificationsKey implements Key {
    /** Airport (travel) notifications are wanted; unset reads as on. */
    USER_AIRPORT_TRAVEL_NOTIFICATIONS,
    /** Overseas travel notifications are wanted; unset reads as on. */
    USER_OVERSEAS_TRAVEL_NOTIFICATIONS,
    /** The overseas switch changed and the server has yet to hear of it. */
    USER_OVERSEAS_TRAVEL_TOGGLE_UPDATE,
    /** Test data instead of live data (test settings). */
    USE_TEST_DATA,
    /** When a travel notification last showed (milliseconds), for the mute period. */
    TRAVEL_NOTIFICATIONS_LAST_SHOWN,
    /** The push token the bank last accepted for this device (registration or update). */
    PUSH_REGISTERED_TOKEN;

    @Override
    public String getStore() {
        return DefaultSharedPrefConstants.STORE;
    }

    @Override
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
