package app.core;

/**
 * A cookie's attributes behind getters and setters; the subclass says where they are kept. The
 * name and value given at construction are its starting state.
 */
public abstract class CookieBase {
    protected final String name;
    protected String value;

    protected CookieBase(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public abstract String getName();

    public abstract String getValue();

    public abstract void setValue(String value);

    public abstract String getDomain();

    public abstract void setDomain(String domain);

    public abstract String getPath();

    public abstract void setPath(String path);

    public abstract boolean isSecure();

    public abstract void setSecure(boolean secure);

    public abstract boolean isHttpOnly();

    public abstract void setHttpOnly(boolean httpOnly);
}
