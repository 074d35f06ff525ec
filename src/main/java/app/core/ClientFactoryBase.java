package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

/**
 * Makes the app's HTTP clients. The factory in use is the one registered in CommonsRegistry under
 * ClientFactoryBase.
 */
public abstract class ClientFactoryBase {

    public abstract HttpClient createClient();

    public final HttpClient getClient() {
        return createClient();
    }

    public final HttpClient getHttpClient() {
        return createClient();
    }

    public static ClientFactoryBase getFactory() {
        return CommonsRegistry.INSTANCE.lookup(ClientFactoryBase.class);
    }

    public static ClientFactoryBase getInstance() {
        return getFactory();
    }

    public static ClientFactoryBase get() {
        return getFactory();
    }
}
