/*
 * A LogSwitch whose isEnabled check returns false on every call.
 */
package app.core;

public final class DisabledLogSwitch implements LogSwitch {
    @Override
    public final boolean isEnabled() {
        return false;
    }
}
