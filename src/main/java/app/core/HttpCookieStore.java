/*
 * Declares a cookie store contract: adding cookies, turning header values for a host into Cookie
 * objects, creating and encoding cookies, looking them up per host, clearing them and exposing a
 * java.net.CookieManager. The class has no state or behaviour of its own.
 */
package app.core;

import java.net.CookieManager;
import java.util.Collection;
import java.util.List;

public abstract class HttpCookieStore
{
    public abstract void addCookie(Cookie c);

    public abstract void addCookies(Collection<Cookie> cookies);

    public abstract List<Cookie> setCookies(final String host, final List<String> cookies);

    public abstract Cookie cookie(final String name, final String value);

    public abstract String encodeCookies(Collection<Cookie> cookies);

    public abstract Collection<Cookie> getCookies(String host);

    public abstract void clear();

    public abstract CookieManager cookieManager();
}
