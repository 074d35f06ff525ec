/*
 * Dialog callback that applies a NextOption when the positive action fires: FINISH finishes the
 * activity, HOME relaunches through LaunchActivity.Launcher and NONE only logs. BaseActivity's
 * error dialogs use it, with FINISH forced when forceCloseOnAction is set.
 */
package app.core;

import android.app.Activity;

import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.logon.model.NextOption;

public final class NextOptionCallback extends DialogCallback {

    private NextOption option;
    private BaseActivity activity;

    NextOptionCallback(NextOption option, BaseActivity activity) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onPositiveAction() {
        // A null option does nothing.
        if (this.option != null) {
            switch (this.option) {
                case FINISH:
                    activity.finish();
                    break;
                case HOME:
                    LaunchActivity.Launcher.relaunch((Activity) activity);
                    break;
                case NONE:
                    LoggerHolder.debug(BaseActivity.getTag(), "no action required");
                    break;
                default:
                    break;
            }
        }
    }
}
