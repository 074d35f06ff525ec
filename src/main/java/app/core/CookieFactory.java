package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

/**
 * Base class to create cookie wrappers and provide a mechanism for injecting a custom cookie
 * factory.
 */
public abstract class CookieFactory {

    /** Creates a cookie with the given name, value and domain. */
    public abstract Cookie createCookieWithDomain(String name, String value, String cookieDomain);

    /** Creates a cookie with the given name and value. */
    public abstract Cookie createCookie(String name, String value);

    /**
     * Gets the instance.
     * @return The registered cookie factory, otherwise a new default factory.
     */
    public static final CookieFactory getInstance() {
        // A registered factory wins. Otherwise each call returns a new DefaultCookieFactory, so
        // that instance is not shared between calls.
        CookieFactory result;
        if (CommonsRegistry.INSTANCE.isRegistered(CookieFactory.class)) {
            result = CommonsRegistry.INSTANCE.lookup(CookieFactory.class);
        }
        else {
            result = new DefaultCookieFactory();
        }

        return result;
    }
}
