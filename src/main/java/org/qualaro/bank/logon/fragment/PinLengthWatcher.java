/*
 * Submits the PIN automatically: once the text length equals the fragment's expected length (the
 * 4th character when it is 4), it calls submitCredentials with a null token.
 */
package org.qualaro.bank.logon.fragment;

import android.text.Editable;

import app.core.SimpleTextWatcher;

public final class PinLengthWatcher extends SimpleTextWatcher {

    // Fields
    // ======
    private PinFragment fragment;

    // Constructors
    // ============
    PinLengthWatcher(PinFragment pinFragment) {
        super();
        fragment = pinFragment;
    }

    // Methods
    // =======
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == PinFragment.getPinLength(fragment)) {
            fragment.submitCredentials((byte[]) null);
        }
    }
}
