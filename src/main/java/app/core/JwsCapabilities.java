/*
 * Reports the set of JWS signing algorithms an implementation supports.
 */
package app.core;

import com.nimbusds.jose.JWSAlgorithm;

import java.util.Set;

public interface JwsCapabilities {
    Set<JWSAlgorithm> getSupportedSigningAlgorithms();
}
