/*
 * Holds one flagged app's package name, SHA-256 digest bytes and category, as copied from a
 * SafetyNet harmful-app entry, and renders them in toString.
 */
package app.core;

import java.util.Arrays;

/**
 * Harmful app data representation
 */
public final class HarmfulApp {
    private String apkPackageName;
    private byte[] apkSha256;
    private int apkCategory;

    HarmfulApp(String apkPackageName, byte[] apkSha256, int apkCategory) {
        this.apkPackageName = apkPackageName;
        this.apkSha256 = apkSha256;
        this.apkCategory = apkCategory;
    }

    @Override
    public final String toString() {
        return "HarmfulAppsData{" +
                "apkPackageName='" + apkPackageName + '\'' +
                ", apkSha256=" + Arrays.toString(apkSha256) +
                ", apkCategory=" + apkCategory +
                '}';
    }
}
