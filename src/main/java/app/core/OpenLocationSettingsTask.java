/*
 * Runnable that opens the system location settings screen from the given activity, using the
 * callback's request code to decide whether a result is expected.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

final class OpenLocationSettingsTask implements Runnable {

    private LocationSettingsCallback callback;
    private Activity activity;

    OpenLocationSettingsTask(LocationSettingsCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // With code 7, for example, settings opens for result and the activity's onActivityResult
        // later gets 7; -1 asks for no result.
        if (callback.requestCode != -1) {
            activity.startActivityForResult(intent, callback.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
