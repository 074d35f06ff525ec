/*
 * Built only through its Builder, which rejects a null or empty password and then passes the token
 * to Credential.validate. The fields shared by every credential go to the base class through
 * super(builder). buildFormBody turns the password and the token, read as UTF-8 text, into
 * URL-form fields.
 */
package app.core;

import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import java.nio.charset.StandardCharsets;

/**
 * The internet password with the device's quick-logon token.
 */
public final class PasswordCredential extends Credential {
    public final String password;
    public final byte[] token;

    private PasswordCredential(Builder builder) {
        super(builder);
        password = builder.password;
        token = builder.token;
    }

    @Override
    protected byte[] buildFormBody() {
        return ("&password=" + FormValues.encode(password) + "&token="
                + FormValues.encode(new String(token, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public CredentialType getCredentialType() {
        return CredentialType.INTERNET_PASSWORD;
    }

    public static final class Builder extends CredentialBuilder<Builder> {
        public String password;
        public byte[] token;

        public PasswordCredential build() throws CompassValidationException {
            if (password == null || password.isEmpty()) {
                throw new CompassValidationException("Please enter your password and try again");
            }
            // This runs after the password check, so an empty password is reported before any
            // token problem.
            Credential.validate(token);
            return new PasswordCredential(this);
        }
    }
}
