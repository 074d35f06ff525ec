/*
 * Reports which JWE key-management algorithms and content encryption methods an implementation
 * supports.
 */
package app.core;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;

import java.util.Set;

public interface JweCapabilities {

    Set<JWEAlgorithm> getSupportedKeyAlgorithms();

    Set<EncryptionMethod> getSupportedEncryptionMethods();
}
