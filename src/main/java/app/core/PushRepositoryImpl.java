/*
 * All three methods follow the same path: they call the client, parse the answer into the named
 * response class with a fresh JsonMapperBuilder, wrap it in a RepositoryResult, and close the
 * response when the try block exits. The client is the only state, so calls share nothing else.
 */
package app.core;

import com.dorrifen.banking.pushnotification.services.model.AbstractPushUpdateTokenRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryResponse;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationRequest;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationResponse;
import com.dorrifen.banking.pushnotification.services.model.PushUpdateTokenResponse;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.io.IOException;

/**
 * PushRepository over a PushClient: each answer is parsed into its response type (null content
 * when the bank gave none); a failed call becomes a RepositoryException.
 */
public final class PushRepositoryImpl implements PushRepository
{
	private final PushClient client;

	public PushRepositoryImpl(final PushClient client)
	{
		this.client = client;
	}

	@Override
	public RepositoryResult<PushRegistrationResponse> register(final PushRegistrationRequest request, final RequestContext context) throws RepositoryException
	{
		// Try-with-resources closes the response after parse returns, so parse must read
		// everything it needs first. A null response is allowed here and is simply not closed, and
		// an IOException from close also lands in the catch below.
		try (ProxyResponse response = client.register(request, context))
		{
			return new RepositoryResult<>(ResponseParser.parse(response, PushRegistrationResponse.class, new JsonMapperBuilder()));
		}
		catch (final ProxyException | IOException e)
		{
			// The proxy or I/O failure is kept as the cause, so callers see one checked exception
			// type for both.
			throw new RepositoryException(e);
		}
	}

	@Override
	public RepositoryResult<PushUpdateTokenResponse> updateToken(final AbstractPushUpdateTokenRequest request, final RequestContext context) throws RepositoryException
	{
		try (ProxyResponse response = client.updateToken(request, context))
		{
			return new RepositoryResult<>(ResponseParser.parse(response, PushUpdateTokenResponse.class, new JsonMapperBuilder()));
		}
		catch (final ProxyException | IOException e)
		{
			throw new RepositoryException(e);
		}
	}

	@Override
	public RepositoryResult<PushAlertHistoryResponse> alertHistory(final PushAlertHistoryRequest request, final RequestContext context) throws RepositoryException
	{
		try (ProxyResponse response = client.alertHistory(request, context))
		{
			return new RepositoryResult<>(ResponseParser.parse(response, PushAlertHistoryResponse.class, new JsonMapperBuilder()));
		}
		catch (final ProxyException | IOException e)
		{
			throw new RepositoryException(e);
		}
	}
}
