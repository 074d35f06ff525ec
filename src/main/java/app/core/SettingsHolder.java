/*
 * Holds an environment setting created on construction and an InterestRatesBuilder reference for
 * callers to set.
 */
package app.core;

import org.telratro.morello.util.EnvironmentSetting;

public final class SettingsHolder {
    public static SettingsHolder instance = null;
    public EnvironmentSetting environment;
    public InterestRatesBuilder builder;

    public SettingsHolder() {
        this.environment = new EnvironmentSetting();
    }
}
