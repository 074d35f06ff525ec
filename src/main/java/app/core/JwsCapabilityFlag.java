/*
 * Adds an on/off flag to the JWS algorithm capability query.
 */
package app.core;

public interface JwsCapabilityFlag extends JwsCapabilities {
    boolean isEnabled();
}
