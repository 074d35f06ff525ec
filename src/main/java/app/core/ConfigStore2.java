package app.core;

import java.util.Locale;

/**
 * The messaging layer's settings; the locale its dates are written in.
 */
public final class ConfigStore2 {
    public static ConfigStore2 instance;
    public Locale locale = Locale.getDefault();
}
