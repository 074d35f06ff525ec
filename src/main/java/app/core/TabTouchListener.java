package app.core;

import android.view.MotionEvent;
import android.view.View;

import org.qualaro.bank.quickbalance.ui.activity.QBSettingsActivity;

/**
 * Guards the select-accounts tab: with quick balance switched off it takes no touches, and with
 * it on only while the account settings typed are valid.
 */
public final class TabTouchListener implements View.OnTouchListener {
    private final boolean switchChecked;
    private final QBSettingsActivity activity;

    public TabTouchListener(boolean switchChecked, QBSettingsActivity activity) {
        this.switchChecked = switchChecked;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return QBSettingsActivity.hasPendingChanges(switchChecked, activity);
    }
}
