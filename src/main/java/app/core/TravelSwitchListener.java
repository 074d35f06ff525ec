package app.core;

import android.widget.CompoundButton;

import org.qualaro.bank.notification.ui.activity.NotificationsSettingsActivity;

/**
 * The travel notifications switch: hands each change to the settings screen.
 */
public final class TravelSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final NotificationsSettingsActivity activity;

    public TravelSwitchListener(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        NotificationsSettingsActivity.onTravelSwitchChanged(activity, button);
    }
}
