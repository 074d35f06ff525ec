/*
 * Logging contract: debug, verbose, warn and error output, enabled and debug-enabled checks, and a
 * translate call.
 */
package app.core;

public interface Logger2 {
    void debugMessage(String str);

    void debugTagged(String str, String str2);

    @Deprecated
    void errorTagged(String str, String str2, Exception exception);

    void error(Exception exception);

    boolean isDebugEnabled();

    boolean isEnabled();

    String translate(String str);

    void verbose(String str);

    void warn(String str);
}
