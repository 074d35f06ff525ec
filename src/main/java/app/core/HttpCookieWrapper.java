/*
 * Adapts java.net.HttpCookie to CookieBase, so platform cookies can be used through the shared
 * cookie API. Every getter and setter forwards to the wrapped cookie, so changes made through a
 * wrapper land on the HttpCookie itself. Outside code can build wrappers only through wrap.
 */
package app.core;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HttpCookieWrapper extends CookieBase {
    private HttpCookie cookie;

    /**
     * Name and value also go to the base class, but the overridden getters read the live cookie,
     * so later setValue calls show up there. A null cookie throws NullPointerException.
     */
    private HttpCookieWrapper(HttpCookie httpCookie) {
        super(httpCookie.getName(), httpCookie.getValue());
        this.cookie = httpCookie;
    }

    @Override
    public final String getName() {
        return this.cookie.getName();
    }

    @Override
    public final String getValue() {
        return this.cookie.getValue();
    }

    @Override
    public final void setValue(String str) {
        this.cookie.setValue(str);
    }

    @Override
    public final String getDomain() {
        return this.cookie.getDomain();
    }

    @Override
    public final void setDomain(String str) {
        this.cookie.setDomain(str);
    }

    @Override
    public final String getPath() {
        return this.cookie.getPath();
    }

    @Override
    public final void setPath(String str) {
        this.cookie.setPath(str);
    }

    @Override
    public final boolean isSecure() {
        return this.cookie.getSecure();
    }

    @Override
    public final void setSecure(boolean z) {
        this.cookie.setSecure(z);
    }

    @Override
    public final boolean isHttpOnly() {
        return this.cookie.isHttpOnly();
    }

    @Override
    public final void setHttpOnly(boolean z) {
        this.cookie.setHttpOnly(z);
    }

    /**
     * A null collection gives an empty list; otherwise one wrapper per cookie, in the collection's
     * iteration order.
     */
    public static List<HttpCookieWrapper> wrap(Collection<HttpCookie> collection) {
        if (collection == null) {
            return new ArrayList<>();
        }
        List<HttpCookieWrapper> arrayList = new ArrayList<>(collection.size());
        for (HttpCookie wrap : collection) {
            arrayList.add(new HttpCookieWrapper(wrap));
        }
        return arrayList;
    }
}
