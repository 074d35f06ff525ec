/*
 * Adds access to a JWS signature, held as Base64URL, to the capability query.
 */
package app.core;

import com.nimbusds.jose.util.Base64URL;

public interface JwsSignatureSource extends JwsCapabilities {
    Base64URL getSignature();
}
