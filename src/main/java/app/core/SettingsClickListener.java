/*
 * Click listener that calls NotificationsSettingsActivity.openAppSettings with the activity
 * captured at construction.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.notifications.activity.NotificationsSettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    private NotificationsSettingsActivity activity;
    
    public SettingsClickListener(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NotificationsSettingsActivity.openAppSettings(activity);
    }
}
