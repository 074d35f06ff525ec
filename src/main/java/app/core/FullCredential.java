package app.core;

import com.dorrifen.banking.session.stg.constant.CredentialType;

import java.nio.charset.StandardCharsets;

/**
 * Security number and internet password together, entered with the customer access number. The
 * fragment that builds it checks the lengths.
 */
public final class FullCredential extends Credential {
    public final String securityNumber;
    public final String password;

    public FullCredential(Builder builder, byte marker) {
        super(builder);
        securityNumber = builder.securityNumber;
        password = builder.password;
    }

    @Override
    protected byte[] buildFormBody() {
        return ("&securityNumber=" + FormValues.encode(securityNumber) + "&password="
                + FormValues.encode(password)).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public CredentialType getCredentialType() {
        return CredentialType.FULL_CREDENTIALS;
    }

    public static final class Builder extends CredentialBuilder<Builder> {
        public String securityNumber;
        public String password;
    }
}
