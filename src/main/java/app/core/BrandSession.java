package app.core;

/**
 * A brand's messaging session: whether a file transfer service (BackgroundActionsService) is
 * running for the brand.
 */
public class BrandSession {
    public volatile boolean serviceRunning;

    public void onServiceStarted() {
        serviceRunning = true;
    }

    public void onServiceStopped() {
        serviceRunning = false;
    }
}
