package app.core;

/**
 * A service provider that provides an identifier.
 */
public interface IdentifierProvider {

    /**
     * Gets the identifier.
     * 
     * @return The identifier.
     */
    String getIdentifier();

}
