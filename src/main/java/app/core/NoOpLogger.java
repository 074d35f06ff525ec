/*
 * Implements each Logger2 method with no effect: the logging methods drop their arguments, and
 * both enabled checks return false.
 */
package app.core;

/** The Logger2 used while none is registered: disabled, it writes nothing. */
public final class NoOpLogger implements Logger2 {

    @Override
    public void debugMessage(String str) {
    }

    @Override
    public void debugTagged(String str, String str2) {
    }

    @Override
    @Deprecated
    public void errorTagged(String str, String str2, Exception exception) {
    }

    @Override
    public void error(Exception exception) {
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Returns null rather than the input string, so a caller must cope with a null result.
     */
    @Override
    public String translate(String str) {
        return null;
    }

    @Override
    public void verbose(String str) {
    }

    @Override
    public void warn(String str) {
    }
}
