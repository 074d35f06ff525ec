package org.qualaro.bank.logon.model;

import com.dorrifen.banking.commons.model.SBGError;

import org.banksa.bank.R;

/**
 * The app's own errors, each with its dialog title and message and what confirming it does.
 * CUSTOM_GENERIC_ERROR carries a message set at run time, such as the server's text.
 */
public enum GenericError implements SBGError {
    GENERIC_COMPASS(R.string.generic_error_title, R.string.generic_error_message, NextOption.NONE),
    CUSTOM_GENERIC_ERROR(R.string.generic_error_title, R.string.generic_error_message, NextOption.NONE),
    NO_INTERNET_CONNECTION(0, R.string.no_internet_connection, NextOption.NONE),
    DEVICE_NOT_SECURE_ERROR(R.string.device_not_secure_title, R.string.device_not_secure_message, NextOption.NONE);

    private final int titleResId;
    private final int msgResId;
    private final NextOption nextOption;
    private String message;

    GenericError(int titleResId, int msgResId, NextOption nextOption) {
        this.titleResId = titleResId;
        this.msgResId = msgResId;
        this.nextOption = nextOption;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getMsgResId() {
        return msgResId;
    }

    public NextOption getNextOption() {
        return nextOption;
    }

    /** The run-time message, or null when only the message resource applies. */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
