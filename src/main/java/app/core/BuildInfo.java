package app.core;

/**
 * Build settings of this app flavour: brand, app id, analytics site and channel, build variant.
 */
public final class BuildInfo {
    public static final String brand = "BSA";
    public static final String appId = "BSA";
    public static final String siteName = "bsa";
    public static final String channel = "mobile";
    public static final String buildVariant = "release";

    private BuildInfo() {
    }
}
