package app.core;

import com.dorrifen.banking.session.stg.exception.CompassValidationException;

/**
 * The customer access number (or card number) a logon is for; it starts the logon form body.
 */
public final class CustomerNumber {
    public final String value;

    public CustomerNumber(String value) throws CompassValidationException {
        if (value == null || value.trim().isEmpty()) {
            throw new CompassValidationException("Please enter your customer access number and try again");
        }
        this.value = value.trim();
    }

    public String toFormBody() {
        return "CAN=" + FormValues.encode(value);
    }
}
