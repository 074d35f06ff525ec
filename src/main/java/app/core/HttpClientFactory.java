/*
 * Factory whose create returns a new instance and whose createClient returns a new HttpRequestImpl
 * each time.
 */
package app.core;

public final class HttpClientFactory extends ClientFactoryBase {
    public static ClientFactoryBase create() {
        return new HttpClientFactory();
    }

    @Override
    public final HttpClient createClient() {
        return new HttpRequestImpl();
    }
}
