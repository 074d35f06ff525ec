package app.core;

/**
 * Holds the service that is refreshed on the first launch after an install or update
 * (PostUpdateRunnable); empty until one is set.
 */
public final class ServiceHolder {
    private RefreshableService service;

    public RefreshableService getService() {
        return service;
    }

    public interface RefreshableService {
        void refresh();
    }
}
