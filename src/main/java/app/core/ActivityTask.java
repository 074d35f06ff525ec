package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Work posted for a screen: it runs only if the screen is still alive when the task runs, and the
 * task does not keep the screen from being collected meanwhile.
 */
public abstract class ActivityTask implements Runnable {

    private final WeakReference<Activity> activityRef;

    protected ActivityTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    protected abstract void onRun(Activity activity);

    @Override
    public final void run() {
        Activity activity = activityRef.get();
        if (ActivityStateChecker.isAlive(activity)) {
            onRun(activity);
        }
    }
}
