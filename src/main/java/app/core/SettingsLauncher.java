package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system's details page for this app, where its permissions can be changed.
 */
public final class SettingsLauncher {
    public static final String TAG = "SettingsLauncher";

    private SettingsLauncher() {
    }

    public static Intent createSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
