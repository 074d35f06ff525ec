/*
 * Holds the five parts of a compact JWE as public final fields: header, encrypted key,
 * initialization vector, cipher text and authentication tag.
 */
package app.core;

import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.util.Base64URL;

public final class JweParts {

    public JweParts(JWEHeader header, Base64URL encryptedKey, Base64URL initializationVector, Base64URL cipherText, Base64URL authenticationTag) {

        // Only the cipher text is checked for null. The header, encrypted key, IV and tag are
        // stored as given and may be null, so readers must check them before use.
        this.header = header;
        this.encryptedKey = encryptedKey;
        this.initializationVector = initializationVector;

        if (cipherText == null) {
            throw new IllegalArgumentException("The cipher text must not be null");
        } else {
            this.cipherText = cipherText;
        }

        this.authenticationTag = authenticationTag;
    }

    public final JWEHeader header;

    public final Base64URL encryptedKey;

    public final Base64URL initializationVector;

    public final Base64URL cipherText;

    public final Base64URL authenticationTag;
}
