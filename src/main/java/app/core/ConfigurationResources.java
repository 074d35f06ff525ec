package app.core;

import android.content.res.Resources;

import com.evdedex.infra.Infra;

/**
 * The messaging layer's settings: the app's boolean, integer and string resources, read through
 * the application context that Infra holds.
 */
public final class ConfigurationResources {

    private ConfigurationResources() {
    }

    private static Resources resources() {
        return Infra.instance.getApplicationContext().getResources();
    }

    public static boolean getBoolean(int resId) {
        return resources().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return resources().getInteger(resId);
    }

    public static int getInt(int resId) {
        return getInteger(resId);
    }

    public static String getString(int resId) {
        return resources().getString(resId);
    }
}
