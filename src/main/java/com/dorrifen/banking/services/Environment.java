package com.dorrifen.banking.services;

/**
 * The back-end environment named in the debug setting test_env.
 */
public enum Environment {
    PROD;

    /** The environment of that name (any case), or null for an unknown or missing name. */
    public static Environment fromName(String name) {
        for (Environment environment : values()) {
            if (environment.name().equalsIgnoreCase(name)) {
                return environment;
            }
        }
        return null;
    }
}
