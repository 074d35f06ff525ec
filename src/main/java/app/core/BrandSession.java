package app.core;

/**
 * A brand's messaging session as its conversation subscription sees it: whether the first
 * conversation change (the history) is still awaited, when the brand's conversations were last
 * updated, and whether it has any; whether a file transfer service (BackgroundActionsService) runs
 * for it.
 */
public final class BrandSession {
    public final String brandId;
    /** Set when the brand subscribes; the first conversation change clears it. */
    public volatile boolean historyPending;
    private volatile long lastUpdateTime;
    private volatile boolean hasConversations;
    public volatile boolean serviceRunning;

    public BrandSession(String brandId) {
        this.brandId = brandId;
    }

    /** True while the brand's conversations were never updated in this session: the next change fetches their history. */
    public boolean needsFetch() {
        return lastUpdateTime == 0;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }

    public void setHasConversations(boolean hasConversations) {
        this.hasConversations = hasConversations;
    }

    public void onServiceStarted() {
        serviceRunning = true;
    }

    public void onServiceStopped() {
        serviceRunning = false;
    }
}
