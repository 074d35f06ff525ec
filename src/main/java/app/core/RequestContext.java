/*
 * Per-request data carried into HTTP calls: target and endpoint URIs, headers, a cookie store and
 * whether the connection is secure.
 */
package app.core;

import com.dorrifen.banking.commons.http.HttpHeaders;

import java.net.URI;

public interface RequestContext
{
	public URI uri();

	public HttpHeaders headers();

	public HttpCookieStore cookies();

	public URI endpoint();

	public boolean isSecure();
}
