package app.core;

/**
 * Base of the credential builders, with the checks they share.
 */
public abstract class CredentialBuilder<T extends CredentialBuilder<T>> {

    /**
     * Whether the security number is optional ("if applicable"), as it is with the logon uplift.
     */
    protected boolean isDisabled() {
        return Credential.VALIDATOR.isUpliftEnabled();
    }

    protected boolean isLengthValid(String value, int min, int max) {
        return Credential.VALIDATOR.isLengthBetween(value, min, max);
    }
}
