/*
 * Sends quick-balance requests as HTTP POSTs. register sends its request as JSON through
 * QBJsonUtil, and the other five send the request's own getPostBody() text as form data. post
 * resolves the path through UriResolver2 and builds a secure POST with 60-second timeouts, the
 * configured user agent and redirects turned off. It returns a ProxyResult only for an
 * HttpStatus.OK response and null otherwise. Unlike PushHttpClient, it takes no RequestContext and
 * hands the connection to Closer.close in a finally block for every outcome.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.sbg.quickbalance.model.QBDeregisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRequest;
import com.dorrifen.banking.services.proxy.ProxyException;

public final class QuickBalanceHttpClient implements QuickBalanceService
{
	/**
	 * Every method except register sends this content type.
	 */
	private final String	formContentType	= "application/x-www-form-urlencoded";
	private final String	jsonContentType	= "application/json";
	private final int		connectTimeout	= 60 * 1000;
	private final int		readTimeout		= 60 * 1000;

	@Override
	public final ProxyResponse register(final QBRegisterRequest request) throws ProxyException
	{
		// QBJsonUtil yields null when serialization fails, and post then rejects the call with
		// ProxyException.
		return post("/services/register", jsonContentType, QBJsonUtil.toJson(request));
	}

	@Override
	public final ProxyResponse deregister(final QBDeregisterRequest request) throws ProxyException
	{
		return post("/services/deregister", formContentType, request.getPostBody());
	}

	@Override
	public final ProxyResponse getAccounts(final QBRequest request) throws ProxyException
	{
		return post("/services/getaccounts", formContentType, request.getPostBody());
	}

	@Override
	public final ProxyResponse getBalance(final QBGetBalanceRequest request) throws ProxyException
	{
		return post("/services/getbalance", formContentType, request.getPostBody());
	}

	@Override
	public final ProxyResponse logoff(final QBRequest request) throws ProxyException
	{
		return post("/services/logoff", formContentType, request.getPostBody());
	}

	@Override
	public final ProxyResponse getActivities(final QBGetActivitiesRequest request) throws ProxyException
	{
		return post("/services/getactivities", formContentType, request.getPostBody());
	}

	private static ProxyResponse post(final String path, final String contentType, final String postBody) throws ProxyException
	{

		// Rejects a null or empty body before any lookup or network work.
		if (postBody == null || postBody.isEmpty())
			throw new ProxyException("postBody is null");

		final UriResolver2 resolver = CommonsRegistry.INSTANCE.lookup(UriResolver2.class);
		if (resolver == null)
			throw new ProxyException("UriResolver implementation could not be found.");

		final HttpRequest.Builder builder = new HttpRequest.Builder(resolver.resolve(path));
		builder.secure = true;

		// Caches the ConfigSource in the shared ConfigHolder on first use. The user agent below is
		// read separately from ConfigProvider.
		if (ConfigHolder.config == null)
			ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
		final String userAgent = CommonsRegistry.INSTANCE.lookup(ConfigProvider.class).getUserAgent();
		if (userAgent != null)
			builder.userAgent = userAgent;

		builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
		builder.postBody = postBody;

		builder.contentType = contentType;
		builder.readTimeout = 60 * 1000;
		builder.connectTimeout = 60 * 1000;

		// A redirect response is not followed. It comes back as is and yields null unless its
		// status equals HttpStatus.OK.
		builder.redirectEnabled = false;

		final HttpRequest req = builder.build();
		final HttpClient client = HttpClientFactory.create().createClient();
		// Stays null for any status other than HttpStatus.OK, and the method then returns null.
		ProxyResult result = null;
		HttpConnection conn = null;
		try
		{
			try
			{
				conn = client.execute(req);
				if (HttpStatus.OK.equals(conn.getStatus()))
				{
					result = new ProxyResult(conn);
				}
			}
			catch (final HttpClientException e)
			{
				// The finally block below still runs after this throw. When execute itself failed,
				// conn is still null at that point.
				throw new ProxyException(e);
			}
		}
		finally
		{
			// Runs after a success, a non-OK status and an exception alike, and also runs for the
			// connection the ProxyResult was built from.
			Closer.close(conn);
		}

		return result;

	}
}
