/*
 * A single yes-or-no check for whether logging is turned on.
 */
package app.core;

public interface LogSwitch {
    boolean isEnabled();
}
