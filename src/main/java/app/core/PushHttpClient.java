/*
 * Sends push-notification requests as JSON POSTs. Each public method serializes its request with
 * PushJsonUtil and passes a fixed service path and the caller's RequestContext to post. post
 * resolves the path through UriResolver2 and builds a secure POST with 60-second timeouts and the
 * configured user agent. It executes the request with a client from HttpClientFactory. An
 * HttpStatus.OK response yields a ProxyResult over the open connection, and any other status
 * closes the connection and returns null.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.pushnotification.services.model.AbstractPushUpdateTokenRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryRequest;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationRequest;
import com.dorrifen.banking.services.proxy.ProxyException;

public final class PushHttpClient implements PushClient
{
	private final int		connectTimeout	= 60 * 1000;
	private final int		readTimeout		= 60 * 1000;


	@Override
	public final ProxyResponse register(final PushRegistrationRequest request, final RequestContext context) throws ProxyException
	{
		// All three endpoints use the same post routine and differ only in path and request type.
		return this.post("/services/pushnotf/register", PushJsonUtil.toJson(request), context);
	}

	@Override
	public final ProxyResponse updateToken(final AbstractPushUpdateTokenRequest request, final RequestContext context) throws ProxyException
	{
		return this.post("/services/pushnotf/updatetoken", PushJsonUtil.toJson(request), context);
	}

	@Override
	public final ProxyResponse alertHistory(final PushAlertHistoryRequest request, final RequestContext context) throws ProxyException
	{
		return this.post("/services/pushnotf/alerthistory", PushJsonUtil.toJson(request), context);
	}


	private static ProxyResponse post(final String path, final String postBody, final RequestContext context) throws ProxyException
	{
		// PushJsonUtil returns null for a null request or a serialization failure. Both cases
		// therefore surface here as ProxyException.
		if (postBody == null || postBody.isEmpty())
			throw new ProxyException("postBody is null");

		final UriResolver2 resolver = CommonsRegistry.INSTANCE.lookup(UriResolver2.class);
		if (resolver == null)
			throw new ProxyException("UriResolver implementation could not be found.");

		// Sets the resolved URI and forces a secure request whatever scheme the resolver returns.
		final HttpRequest.Builder builder = new HttpRequest.Builder(resolver.resolve(path));
		builder.secure = true;

		final String userAgent = CommonsRegistry.INSTANCE.lookup(ConfigProvider.class).getUserAgent();
		// The builder's own user agent is replaced only when one is configured.
		if (userAgent != null)
			builder.userAgent = userAgent;

		builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
		builder.postBody = postBody;

		builder.contentType = "application/json";
		builder.requestContext = context;
		builder.readTimeout = 60 * 1000;
		builder.connectTimeout = 60 * 1000;

		final HttpRequest request = builder.build();

		final HttpClient client = HttpClientFactory.create().createClient();
		try
		{
			final HttpConnection conn = client.execute(request);
			if (HttpStatus.OK.equals(conn.getStatus()))
				return new ProxyResult(conn);
			conn.close();
			return null;
		}
		catch (final HttpClientException e)
		{
			// Wraps HttpClientException so callers only deal with ProxyException.
			throw new ProxyException(e);
		}
	}
}
