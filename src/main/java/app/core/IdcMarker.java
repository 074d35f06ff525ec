/*
 * Declares an empty marker interface with no methods or fields.
 */
package app.core;

public interface IdcMarker {}
