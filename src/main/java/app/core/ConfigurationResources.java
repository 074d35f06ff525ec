package app.core;

import android.content.res.Resources;
import android.util.TypedValue;

import com.evdedex.infra.Infra;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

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

    // The configuration report (CollectConfigurationDataTask)
    /** The resource ids an R class names (its static int fields), each with its name. */
    public static HashMap<Integer, String> getConfigIds(Class<?> resourceClass) {
        HashMap<Integer, String> ids = new HashMap<>();
        for (Field field : resourceClass.getFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                try {
                    ids.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return ids;
    }

    /** A dimension resource in the given TypedValue unit (1 = dp). */
    public static float getDimensionValue(int resId, int unit) {
        Resources resources = resources();
        return resources.getDimension(resId) / TypedValue.applyDimension(unit, 1, resources.getDisplayMetrics());
    }
}
