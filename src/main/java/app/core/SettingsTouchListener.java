/*
 * Answers every touch with QBSettingsActivity.invert applied to the constructor flag. The result
 * tells Android whether the touch is consumed.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import org.qualaro.bank.quickbalance.ui.activity.QBSettingsActivity;

public final class SettingsTouchListener implements View.OnTouchListener {
    private boolean enabled;

    public SettingsTouchListener(boolean z) {
        this.enabled = z;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return QBSettingsActivity.invert(this.enabled);
    }
}
