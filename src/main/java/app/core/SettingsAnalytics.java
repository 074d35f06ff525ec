package app.core;

import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.Map;

import org.qualaro.bank.analytic.AnalyticKey;

/**
 * Reports the notification settings switches as a profile settings action: each switch given
 * (null ones are left out) under its own name, "on" or "off".
 */
public final class SettingsAnalytics {

    private SettingsAnalytics() {
    }

    public static void trackSwitch(CompoundButton travelSwitch, CompoundButton testDataSwitch) {
        Map<String, String> params = new HashMap<>();
        put(params, "travel_notifications", travelSwitch);
        put(params, "test_data", testDataSwitch);
        AnalyticKey.trackAction(AnalyticKey.PROFILE_SETTINGS_ACTION, params);
    }

    private static void put(Map<String, String> params, String name, CompoundButton button) {
        if (button != null) {
            params.put(name, button.isChecked() ? "on" : "off");
        }
    }
}
