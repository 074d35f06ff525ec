/*
 * Holds the result of content encryption, which is a cipher text plus an authentication tag; both
 * are required.
 */
package app.core;

public final class JweCipherOutput {


    /**
     * A null for either argument throws IllegalArgumentException. The arrays are kept by
     * reference, not copied, so a caller's later changes to them show through.
     */
    public JweCipherOutput(byte[] cipherText, byte[] authenticationTag) {

        if (cipherText == null) {
            throw new IllegalArgumentException("The cipher text must not be null");
        } else {
            this.cipherText = cipherText;
        }

        if (authenticationTag == null) {
            throw new IllegalArgumentException("The authentication tag must not be null");
        }
        this.authenticationTag = authenticationTag;
    }

    public final byte[] cipherText;

    public final byte[] authenticationTag;
}
