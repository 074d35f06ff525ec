/*
 * Subclasses map an endpoint string to the ApiRequest that serves it.
 */
package app.core;

public abstract class RequestFactory {

    protected abstract ApiRequest createRequest(String endpoint);
}
