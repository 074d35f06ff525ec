package app.core;

/**
 * Public non-final field, so reassigning it changes it for every later reader.
 */
public final class AdminLoginConfig {

    /**
     * Admin Login host. Defaults to "adminlogin.evdedex.net"
     */
    public static String adminLoginHost = "adminlogin.evdedex.net";
}
