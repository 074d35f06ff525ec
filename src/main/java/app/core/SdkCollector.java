package app.core;

/**
 * The RSA SDK's data collector while it runs; release ends it.
 */
public final class SdkCollector {
    private volatile boolean released;

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
