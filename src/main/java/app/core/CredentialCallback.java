package app.core;

import com.dorrifen.banking.session.stg.constant.CredentialType;

/**
 * Told which credential type a bottom-sheet row stands for when it is picked.
 */
public interface CredentialCallback {
    void onCredentialSelected(CredentialType credentialType);
}
