package com.dorrifen.banking.commons.util;

/**
 * A version number as text, e.g. "1.0".
 */
public final class Version {
    private final String value;

    public Version(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }
}
