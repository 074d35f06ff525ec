/*
 * Holds the four views of the notification settings screen in final fields, set once by the
 * constructor and read directly by callers; it inflates and looks up nothing itself.
 */
package app.core;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The views of the notification settings screen (activity_notifications_settings).
 */
public final class SettingsBinding {
    public final LinearLayout root;
    public final RelativeLayout bankingNotificationsLayout;
    public final LinearLayout rlTravelNotifications;
    public final SwitchCompat travelNotificationsSwitch;

    /**
     * Arguments are stored as given, in field order; none is checked for null.
     */
    public SettingsBinding(LinearLayout root, RelativeLayout bankingNotificationsLayout,
            LinearLayout rlTravelNotifications, SwitchCompat travelNotificationsSwitch) {
        this.root = root;
        this.bankingNotificationsLayout = bankingNotificationsLayout;
        this.rlTravelNotifications = rlTravelNotifications;
        this.travelNotificationsSwitch = travelNotificationsSwitch;
    }
}
