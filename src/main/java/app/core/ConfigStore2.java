package app.core;

import java.util.Locale;

/**
 * The messaging layer's settings; the locale its dates are written in, and the device's country
 * and language (set by the conversation screen).
 */
public final class ConfigStore2 {
    public static ConfigStore2 instance;
    public Locale locale = Locale.getDefault();
    public String country;
    public String language;
}
