package org.qualaro.bank.logon.model;

/**
 * What the screen does when the user confirms an error dialog.
 */
public enum NextOption {
    /** Stay on the screen. */
    NONE,
    /** Close the screen. */
    FINISH,
    /** Go back to the launch screen. */
    HOME
}
