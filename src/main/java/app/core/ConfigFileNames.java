package app.core;

import org.qualaro.bank.config.EnvironmentConfig;

/**
 * Names the config file of the current environment.
 */
public final class ConfigFileNames {

    private ConfigFileNames() {
    }

    public static String getConfigFileName() {
        return EnvironmentConfig.getCurrentEnvironment().getConfigFile();
    }
}
