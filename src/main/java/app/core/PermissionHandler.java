package app.core;

import android.app.Activity;

/**
 * A permission or location dialog shown for an activity; as a Runnable it can be posted to the
 * main thread. Nothing is shown once the activity is finishing.
 */
public abstract class PermissionHandler implements Runnable {
    private final Activity activity;

    protected PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    public abstract void showDialog(Activity activity);

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            showDialog(activity);
        }
    }
}
