/*
 * Extends the JWE capability query with access to the raw key bytes.
 */
package app.core;

public interface JweKeyMaterial extends JweCapabilities {
    byte[] getKeyBytes();
}
