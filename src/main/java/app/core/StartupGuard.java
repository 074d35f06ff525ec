package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Guards screens against being rebuilt from saved state after the process was killed: the app's
 * state is gone then, so the app starts again from its launcher instead.
 */
public final class StartupGuard {

    public static final Companion Companion = new Companion();

    private StartupGuard() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * True when the saved state was written by an earlier run of the app (BaseActivity stores
         * the application start time under "application_id"). The screen is then finished and the
         * launcher screen started in a fresh task. State without that entry, or no state, is
         * taken as this run's.
         */
        public boolean shouldSkip(Activity activity, Bundle savedInstanceState) {
            if (savedInstanceState == null || !savedInstanceState.containsKey("application_id")) {
                return false;
            }
            if (savedInstanceState.getLong("application_id") == BankApplication.getStartTimeMillis()) {
                return false;
            }
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(launch);
            }
            activity.finish();
            return true;
        }
    }
}
