/*
 * Ties the banking notifications row to NotificationsSettingsActivity.openNotificationSettings;
 * the listener keeps the screen it was built for and passes that same activity on every tap.
 */
package app.core;

import android.view.View;

import org.qualaro.bank.notification.ui.activity.NotificationsSettingsActivity;

/**
 * The banking notifications row: opens the system notification settings.
 */
public final class BankingNotificationsClickListener implements View.OnClickListener {
    private final NotificationsSettingsActivity activity;

    public BankingNotificationsClickListener(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NotificationsSettingsActivity.openNotificationSettings(activity);
    }
}
