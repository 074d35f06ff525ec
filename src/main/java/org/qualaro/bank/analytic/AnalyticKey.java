package org.qualaro.bank.analytic;

import com.adobe.marketing.mobile.MobileCore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The screens and actions the app reports to Adobe analytics, each under its lower-case name.
 * Tracked events are queued and sent by {@link #sendQueuedEvents()}, which screens call when they
 * resume and pause.
 */
public enum AnalyticKey {
    CHANGE_LOGON_CREDENTIALS,
    CONNECT_CALL_US_ACTION,
    CONNECT_OUT_OF_HOURS,
    CONNECT_SELECT_LOCATION,
    EXPENSE_SPLITTER_ACTION,
    FORGOT_ACTION_SHEET_ACTION,
    LANDING_HOME_ACTION,
    LEGACY_CONNECT_GO_BACK_TO_CONNECT,
    LEGACY_CONNECT_GO_TO_BANKING,
    LEGACY_MONEY_METER,
    LEGACY_MONEY_METER_REGISTER,
    LOGIN_AFTER_QT_CHALLENGE_ACTION,
    LOGIN_REGISTER_ACTION,
    LOGIN_SUCCESS,
    ON_BOARDING_CONFIRM_EXIT_ACTION,
    PROFILE_SETTINGS_ACTION,
    QUICK_TRANSFER_COMPLETE,
    SECURITY_CONSENT,
    SECURITY_CONSENT_THANK_YOU,
    SHARE_BSB_AND_ACCOUNT_ACTION,
    UPDATE_CONTACT_DETAILS,
    WELCOME_PAGE_ACTION;

    /** The Adobe configuration file in the app's assets. */
    private static final String CONFIG_FILE_NAME = "ADBMobileConfig.json";

    private static final Queue<Event> queue = new ConcurrentLinkedQueue<>();

    public static String getConfigFileName() {
        return CONFIG_FILE_NAME;
    }

    public static void trackView(AnalyticKey key) {
        trackView(key, null);
    }

    public static void trackView(AnalyticKey key, Map<String, ?> params) {
        trackScreen(key.name().toLowerCase(Locale.ROOT), params);
    }

    /** Queues a view of the screen with the given name. */
    static void trackScreen(String screenName, Map<String, ?> params) {
        queue.add(new Event(false, screenName, params));
    }

    public static void trackAction(AnalyticKey key) {
        trackAction(key, null);
    }

    public static void trackAction(AnalyticKey key, Map<String, ?> params) {
        queue.add(new Event(true, key.name().toLowerCase(Locale.ROOT), params));
    }

    /** Sends the queued events in the order they were tracked, views as states and actions as actions. */
    public static void sendQueuedEvents() {
        Event event;
        while ((event = queue.poll()) != null) {
            if (event.action) {
                MobileCore.trackAction(event.name, event.data);
            } else {
                MobileCore.trackState(event.name, event.data);
            }
        }
    }

    private static final class Event {
        final boolean action;
        final String name;
        final Map<String, String> data = new HashMap<>();

        Event(boolean action, String name, Map<String, ?> params) {
            this.action = action;
            this.name = name;
            // Copied now, so later changes to the caller's map do not alter the event.
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    data.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
        }
    }
}
