package org.qualaro.bank.logon.model;

import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.commons.transaction.WBGError;

import java.util.List;

/**
 * The errors the bank's logon and quick-pay services answer with, by their codes. The message is
 * the server's text for the error last parsed.
 */
public enum CompassAuthError implements SBGError {
    INVALID_USER_CREDENTIALS("E10000001"),
    QB_GENERIC_ERROR("E20000001"),
    QB_INVALID_AMOUNT("E20000002"),
    QB_INSUFFICIENT_FUNDS("E20000003"),
    QB_DAILY_LIMIT_EXCEEDED("E20000004"),
    QB_WITHDRAWAL_NOT_AVAILABLE("E20000005"),
    QB_DEBIT_NOT_AVAILABLE("E20000006"),
    QB_ACCOUNTS_NOT_COMPATIBLE("E20000007"),
    QB_EHUB_ERRORS("E20000008"),
    QB_INVALID_QUICK_PAY_TOKEN("E20000009"),
    QB_QUICK_PAY_TOKEN_EXPIRED("E20000010"),
    SAFI_DENY_ERROR("E30000001"),
    SAFI_CHALLENGE_ERROR("E30000002"),
    UNKNOWN_ERROR("");

    private final String code;
    private String message;

    CompassAuthError(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    /** The error of the first listed code, with its server text; UNKNOWN_ERROR for other codes. */
    public static CompassAuthError parse(List<WBGError> errors) {
        WBGError first = errors.get(0);
        CompassAuthError result = UNKNOWN_ERROR;
        for (CompassAuthError value : values()) {
            if (value != UNKNOWN_ERROR && value.code.equals(first.getCode())) {
                result = value;
                break;
            }
        }
        result.message = first.getMessage();
        return result;
    }

    public static boolean isInvalidCredentialError(SBGError error) {
        return error == INVALID_USER_CREDENTIALS;
    }
}
