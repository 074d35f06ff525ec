package org.qualaro.bank.felix.enums;

/**
 * Where the caller is: Australia, overseas, or not known yet. The region picks the categories and
 * the pause dialled before the call token.
 */
public enum CallRegion {
    DOMESTIC("au"),
    OVERSEAS("os"),
    UNKNOWN(null);

    private final String code;

    CallRegion(String code) {
        this.code = code;
    }

    /** The region's key in the connect content and the phone-token request ("au" or "os"). */
    public String getCode() {
        return code;
    }
}
