/*
 * Each call takes one request model plus its RequestContext and returns a ProxyResponse.
 * ProxyResponse is Closeable, so the caller owns the returned connection and must close it, as
 * PushRepositoryImpl does with try-with-resources.
 */
package app.core;

import com.dorrifen.banking.pushnotification.services.model.AbstractPushUpdateTokenRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryRequest;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationRequest;
import com.dorrifen.banking.services.proxy.ProxyException;

/**
 * Sends the push-notification requests to the bank; null means the bank did not answer 200.
 */
public interface PushClient
{
	ProxyResponse register(PushRegistrationRequest request, RequestContext context) throws ProxyException;

	ProxyResponse updateToken(AbstractPushUpdateTokenRequest request, RequestContext context) throws ProxyException;

	ProxyResponse alertHistory(PushAlertHistoryRequest request, RequestContext context) throws ProxyException;
}
