package app.core;

import com.evdedex.infra.Infra;

/** Reads the messaging layer's settings (bool, integer and string resources) from the app's resources. */
public final class ConfigurationResources {
    private ConfigurationResources() {
    }

    public static boolean getBoolean(int id) {
        return Infra.instance.getApplicationContext().getResources().getBoolean(id);
    }

    public static int getInteger(int id) {
        return Infra.instance.getApplicationContext().getResources().getInteger(id);
    }

    public static String getString(int id) {
        return Infra.instance.getApplicationContext().getResources().getString(id);
    }
}
