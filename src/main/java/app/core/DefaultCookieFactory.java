package app.core;

/**
 * The cookie factory used when none is registered: plain cookies that keep their attributes and
 * write them in the Set-Cookie and Cookie header forms.
 */
public final class DefaultCookieFactory extends CookieFactory {

    @Override
    public Cookie createCookieWithDomain(String name, String value, String cookieDomain) {
        Cookie cookie = createCookie(name, value);
        cookie.setDomain(cookieDomain);
        return cookie;
    }

    @Override
    public Cookie createCookie(String name, String value) {
        return new PlainCookie(name, value);
    }

    private static final class PlainCookie implements Cookie {
        private final String name;
        private String value;
        private String domain;
        private String path;
        private String expires;
        private boolean secure;
        private boolean httpOnly;

        PlainCookie(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String getDomain() {
            return domain;
        }

        @Override
        public void setDomain(String domain) {
            this.domain = domain;
        }

        @Override
        public void setPath(String path) {
            this.path = path;
        }

        @Override
        public void setExpires(String expires) {
            this.expires = expires;
        }

        @Override
        public void setSecure(boolean secure) {
            this.secure = secure;
        }

        @Override
        public void setHttpOnly(boolean httpOnly) {
            this.httpOnly = httpOnly;
        }

        @Override
        public String toResponseString() {
            StringBuilder builder = new StringBuilder(toRequestString());
            if (domain != null) {
                builder.append("; Domain=").append(domain);
            }
            if (path != null) {
                builder.append("; Path=").append(path);
            }
            if (expires != null) {
                builder.append("; Expires=").append(expires);
            }
            if (secure) {
                builder.append("; Secure");
            }
            if (httpOnly) {
                builder.append("; HttpOnly");
            }
            return builder.toString();
        }

        @Override
        public String toRequestString() {
            return name + "=" + (value == null ? "" : value);
        }
    }
}
