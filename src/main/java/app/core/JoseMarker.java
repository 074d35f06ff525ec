/*
 * Declares no members, so implementing it only attaches a type.
 */
package app.core;

public interface JoseMarker {
}
