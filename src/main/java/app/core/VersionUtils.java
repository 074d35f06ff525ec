package app.core;

/** Compares the messaging layer's version (5.22.0) with a minimum a server asks for. */
public final class VersionUtils {
    public static final String SDK_VERSION = "5.22.0";

    private VersionUtils() {
    }

    /** True when this SDK is at or above minVersion (dotted numbers; a missing part counts as 0). */
    public static boolean isSupported(String minVersion) {
        String[] mine = SDK_VERSION.split("\\.");
        String[] min = minVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(mine.length, min.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
            int b = i < min.length ? Integer.parseInt(min[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }
}
