package app.core;

/**
 * Holds whether AppDynamics monitoring is switched on for this process.
 */
public final class AppDynamicsHolder {

    public static final Companion Companion = new Companion();

    private static volatile boolean enabled = true;

    public static final class Companion {

        private Companion() {
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
