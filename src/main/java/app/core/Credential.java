package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

/**
 * A credential entered on a logon screen. It adds its own fields to the logon form body, each
 * starting with '&', after the customer number.
 */
public abstract class Credential {

    /** The length rules, which the "logon.uplift" config flag relaxes. */
    public static final Validator VALIDATOR = new Validator();

    protected Credential(CredentialBuilder<?> builder) {
    }

    protected abstract byte[] buildFormBody();

    public abstract CredentialType getCredentialType();

    /** A quick-logon token must be there and not empty. */
    public static void validate(byte[] token) throws CompassValidationException {
        if (token == null || token.length == 0) {
            throw new CompassValidationException("Quick logon is not set up on this device");
        }
    }

    public static final class Validator {

        private Validator() {
        }

        public boolean isUpliftEnabled() {
            if (ConfigHolder.INSTANCE == null) {
                ConfigHolder.INSTANCE = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
            }
            return "enabled".equalsIgnoreCase(ConfigHolder.INSTANCE.getString("logon.uplift"));
        }

        /** Whether the value has from min to max characters; null has none. */
        public boolean isLengthBetween(String value, int min, int max) {
            int length = value == null ? 0 : value.length();
            return length >= min && length <= max;
        }
    }
}
