package app.core;

/**
 * Holds whether the BioCatch SDK's data collection is switched on for this process.
 */
public final class BioCatchState {

    private static volatile boolean enabled = true;

    private BioCatchState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
