package app.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An HTTP cookie structure.
 */
public interface Cookie {
    
    /**
     * Gets the cookie name.
     * @return The cookie name.
     */
    String getName();

    /**
     * Gets the cookie value.
     * @return The cookie value.
     */
    String getValue();

    /**
     * Sets the cookie value.
     * @param value The cookie value.
     */
    void setValue(String value);
    
    /**
     * Gets the cookie domain.
     * @return The cookie domain.
     */
    String getDomain();
    
    /**
     * Sets the cookie domain.
     * @param domain The cookie domain.
     */
    void setDomain(String domain);
    
    /**
     * Sets the cookie path.
     * @param path The cookie path.
     */
    void setPath(String path);
    
    /**
     * Sets the cookie expire date.
     * @param expires The cookie expire date.
     */
    void setExpires(String expires);
    
    /**
     * Sets the cookie secure flag if present.
     * Secure Cookies are only sent from servers using the HTTPS protocol.
     * @param secure <true> if the cookie is secure; <false> otherwise.
     */
    void setSecure(boolean secure);
    
    /**
     * Sets the cookie to not be run JavaScript (http only).
     * @param httpOnly <true> if the cookie is http only; <false> otherwise.
     */
    void setHttpOnly(boolean httpOnly);
    
    /**
     * Gets cookie string used by servers when creating cookies.
     * @return The cookie response string.
     */
    String toResponseString();
    
    /**
     * Only NAME=VALUE part used by clients to send cookie.
     * @return The cookie request string.
     */
    String toRequestString();

    /**
     * Helper class for {@link Cookie}s building.
     */
    final class CookieBuilder {

        /** The cookie name. */
        private String name;

        /** The cookie value. */
        private String value;

        /** The cookie domain. */
        public String domain;

        /** The cookie path. */
        private String path;

        /** The cookie expire date. */
        private String expires;

        /** The cookie secure flag. */
        public boolean secure;

        /** The cookie http only flag. */
        public boolean httpOnly;

        /**
         * Creates a new CookieBuilder object.
         * 
         * @param name
         *          The cookie name.
         * @param value
         *          The cookie value.
         */
        public CookieBuilder(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Sets the cookie expires time.
         * 
         * @param expires
         *          The cookie expires time.
         * @return The current builder instance.
         */
        public final CookieBuilder withExpires(Calendar expires) {
            // A null argument leaves any earlier expires value unchanged.
            if (expires != null) {
                // This changes the caller's Calendar, which stays in GMT afterwards.
                expires.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Locale.ENGLISH keeps day and month abbreviations such as "Mon" and "Jan" in
                // English whatever the device locale is.
                DateFormat dateFormat = new SimpleDateFormat("E, dd-MMM-yyyy HH:mm:ss z", Locale.ENGLISH);
                // The formatter takes the GMT calendar; without this it would print the default
                // time zone.
                dateFormat.setCalendar(expires);
                this.expires = dateFormat.format(expires.getTime());
            }
            return this;
        }

        /**
         * Creates a new {@link Cookie} from the current builder.
         * 
         * @return The cookie with the corresponding values
         */
        public final Cookie build() {

            // The factory is looked up on every build, so a factory registered later is picked up.
            Cookie cookie = CookieFactory.getInstance().createCookie(name, value);
            // Domain is the only optional setter. Path and expires are always passed on, even when
            // null.
            if (domain != null) {
                cookie.setDomain(domain);
            }
            cookie.setPath(path);
            cookie.setExpires(expires);
            cookie.setSecure(secure);
            cookie.setHttpOnly(httpOnly);

            return cookie;
        }
    }

}
