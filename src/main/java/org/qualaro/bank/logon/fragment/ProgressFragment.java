/*
 * Logon fragment with no credential input: createCredential returns null instead of building a
 * credential, and the class is marked as a BankingScreen.
 */
package org.qualaro.bank.logon.fragment;

import app.core.BankingScreen;
import app.core.Credential;

public final class ProgressFragment extends AbstractLogonFragment implements BankingScreen {

    static {
        new BeanConstructorMarker((byte) 0);
    }

    // Methods
    // =======
    @Override
    public Credential createCredential(byte[] token) {
        return null;
    }

    // Inner Classes
    // =============
    public static final class BeanConstructorMarker { private BeanConstructorMarker() { super();
        }

        /**
         * The byte value is ignored; this constructor only delegates to the private one.
         */
        public BeanConstructorMarker(byte marker) {
            this();
        } }
}
