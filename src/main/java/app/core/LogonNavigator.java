package app.core;

import org.qualaro.bank.logon.fragment.AbstractLogonFragment;

/**
 * The logon screen, as its credential steps see it.
 */
public interface LogonNavigator extends FragmentNavigator {

    /** Whether the first logon on this screen offers online-banking registration. */
    boolean isRegistrationEnabled();

    /** Logs on with what the step collected; the outcome comes back to the step on error. */
    void logon(AbstractLogonFragment fragment, CustomerNumber customerNumber, Credential credential);

    /** Goes from a quick-logon step to the full-credential one, or back. */
    void switchLogonMethod(AbstractLogonFragment fragment);
}
