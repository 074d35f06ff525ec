/*
 * Declares the background forms of push registration, token update and alert history: each takes
 * its request and a RequestContext and returns a Future for the response, while the same response
 * is handed to the supplied callback, so a caller may wait on the Future or only listen.
 */
package app.core;

import com.dorrifen.banking.pushnotification.services.model.AbstractPushUpdateTokenRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryResponse;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationRequest;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationResponse;
import com.dorrifen.banking.pushnotification.services.model.PushUpdateTokenResponse;

import java.util.concurrent.Future;

/**
 * The push-notification calls run in the background; each result also goes to the callback.
 */
public interface AsyncRepository
{
	Future<PushRegistrationResponse> registerAsync(PushRegistrationRequest request, RequestContext context,
			ResultCallback3<PushRegistrationResponse> callback);

	Future<PushUpdateTokenResponse> updateTokenAsync(AbstractPushUpdateTokenRequest request, RequestContext context,
			ResultCallback3<PushUpdateTokenResponse> callback);

	Future<PushAlertHistoryResponse> alertHistoryAsync(PushAlertHistoryRequest request, RequestContext context,
			ResultCallback3<PushAlertHistoryResponse> callback);
}
