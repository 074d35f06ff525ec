/*
 * Mirrors PushClient method for method, with the same request and context parameters. It answers
 * with a RepositoryResult over the parsed response model instead of a raw ProxyResponse and
 * reports failure as a checked RepositoryException, so callers handle no connections or JSON
 * themselves.
 */
package app.core;

import com.dorrifen.banking.pushnotification.services.model.AbstractPushUpdateTokenRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryResponse;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationRequest;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationResponse;
import com.dorrifen.banking.pushnotification.services.model.PushUpdateTokenResponse;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

/**
 * The push-notification calls, answered with the bank's parsed responses.
 */
public interface PushRepository
{
	RepositoryResult<PushRegistrationResponse> register(PushRegistrationRequest request, RequestContext context) throws RepositoryException;

	/**
	 * Takes the abstract token request, so any of its subtypes can be sent through this one
	 * method.
	 */
	RepositoryResult<PushUpdateTokenResponse> updateToken(AbstractPushUpdateTokenRequest request, RequestContext context) throws RepositoryException;

	RepositoryResult<PushAlertHistoryResponse> alertHistory(PushAlertHistoryRequest request, RequestContext context) throws RepositoryException;
}
