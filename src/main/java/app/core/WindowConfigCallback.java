package app.core;

/**
 * The AC-CDN's answer to a window configuration request (AccdnResponseHandler): logged, as nothing
 * in the app reads a window configuration.
 */
public final class WindowConfigCallback implements ResponseCallback<String, Exception> {
    private final WindowConfig windowConfig;

    public WindowConfigCallback(WindowConfig windowConfig) {
        this.windowConfig = windowConfig;
    }

    @Override
    public void onSuccess(String response) {
        Logger4.debug("GetWelcomeMessageRequest", "windowConfig " + windowConfig.windowConfId + " response: " + response, null);
    }

    @Override
    public void onError(Exception error) {
        Logger4.warn("GetWelcomeMessageRequest", "windowConfig " + windowConfig.windowConfId + " request failed", error);
    }
}
