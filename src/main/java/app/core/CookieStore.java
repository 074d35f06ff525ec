package app.core;

import java.net.CookieManager;
import java.util.Collection;

/** Implemented by the client HTTP engine in order to provide cookie handling. */
public interface CookieStore {

  /**
   * @return The cookie manager.
   */
  CookieManager getCookieManager();

  /**
   * @param cookie Adds a cookie.
   */
  void addCookie(Cookie cookie);

  /** Adds the list of cookies defined for a particular host.
   * @param cookies Cookies defined by a remote server.*/
  void addCookies(Collection<Cookie> cookies);

  /**
   * @param host Host for fetching the cookies.
   * @return Some potential empty list of cookies.
   */
  Collection<Cookie> getCookiesFor(String host);

  /**
   * Enables/disables cookies.
   * @param enabled <true> enable cookies; <false> disable cookies.
   */
  void setEnabled(boolean enabled);
}
