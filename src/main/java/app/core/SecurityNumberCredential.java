/*
 * Credential made of a security number and a token. The Builder checks the number's length against
 * 4 and 6 unless the builder reports itself disabled, always passes the token to
 * Credential.validate, and then builds the credential. buildFormBody turns both values into
 * form-encoded UTF-8 bytes, each with a leading '&'.
 */
package app.core;

import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import java.nio.charset.StandardCharsets;

public final class SecurityNumberCredential extends Credential {
    public String securityNumber;
    public byte[] token;

    @Override
    protected final byte[] buildFormBody() {
        // The token bytes are decoded as UTF-8, and each value is form-encoded into the body
        // with a leading '&'.
        String paramString = "&securityNumber=" + FormValues.encode(this.securityNumber) + "&token=" + FormValues.encode(new String(this.token, StandardCharsets.UTF_8));

        return paramString.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Private, so instances come only from Builder.build, after validation.
     */
    private SecurityNumberCredential(Builder builder) {
        super(builder);
        securityNumber = builder.securityNumber;
        token = builder.token;
    }

    public static final class Builder extends CredentialBuilder<Builder> {
        public String securityNumber;
        public byte[] token;

        public final SecurityNumberCredential build() throws CompassValidationException {
            String number = securityNumber;
            // The length check is skipped when the builder reports itself disabled.
            if (!isDisabled() && !isLengthValid(number, 4, 6)) {
                throw new CompassValidationException("Please enter your security number and try again");
            }
            // The token is validated even when the length check is skipped.
            Credential.validate(token);

            return new SecurityNumberCredential(this);
        }
    }

    @Override
    public final CredentialType getCredentialType() {
        return CredentialType.SECURITY_NUMBER;
    }
}
