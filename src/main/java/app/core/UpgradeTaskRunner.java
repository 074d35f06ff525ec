package app.core;

/**
 * Runs the upgrade tasks; each tells it through Callback2 when it is done.
 */
public final class UpgradeTaskRunner {

    private UpgradeTaskRunner() {
    }

    public interface Callback2 {
        void onComplete();
    }
}
