package app.core;

/**
 * The file storage's temporary URL grant for one file: its signature and expiry (epoch seconds),
 * sent as temp_url_sig and temp_url_expires.
 */
public final class TempUrl {
    public final String signature;
    public final String expires;

    public TempUrl(String signature, String expires) {
        this.signature = signature;
        this.expires = expires;
    }
}
