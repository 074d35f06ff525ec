/*
 * Adds to the JWE capability query one operation that encrypts clear text under a header and a raw
 * content key, giving JweParts.
 */
package app.core;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEHeader;

public interface JweEncrypter extends JweCapabilities {
    JweParts encrypt(JWEHeader header, byte[] contentKey, byte[] clearText) throws JOSEException;
}
