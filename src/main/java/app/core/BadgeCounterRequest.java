/*
 * Reads an unread-message count from a pusher URL, sending a bearer token, a 30000 timeout and
 * certificate pins, and forwards the raw body. A non-empty body goes to onSuccess; an empty body
 * or any failure becomes onError. The callback may be null, in which case results are dropped.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.List;

public final class BadgeCounterRequest implements Task {
    private String pusherUrl;
    private String token;
    private List<String> certificatePins;
    ResponseCallback<String, Exception> callback;

    /**
     * BadgeCounterRequest's constructor.
     */
    public BadgeCounterRequest(String pusherUrl, String token, List<String> certificatePins, ResponseCallback<String, Exception> callback) {
        this.pusherUrl = pusherUrl;
        this.token = token;
        this.callback = callback;
        this.certificatePins = certificatePins;
    }

    @Override
    public final void execute() {
        HttpRequest request = new GetRequest(pusherUrl, LPTraceType.PUSHER_UNREAD_MSG_COUNT_REQ);
        request.timeout = 30000;
        request.addHeader("authorization", "bearer " + token);
        request.setCertificatePins(certificatePins);

        Logger4.info("BadgeCounterRequest", "Pusher url " + pusherUrl, null);

        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onSuccess(String string) {
                if (!TextUtils.isEmpty(string)) {
                    // The body goes through Logger4.mask before it is logged.
                    Logger4.info("BadgeCounterRequest", "onSuccess " + Logger4.mask(string), null);
                    if (callback != null) {
                        callback.onSuccess(string);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onError(new Exception("Error: empty response from the server"));
                }
            }

            @Override
            public void onError(Exception e) {
                if (e != null) {
                    // A failure whose message contains a 404 status with internal code 23 is not
                    // logged as an error, but it is still forwarded to the callback like any other
                    // failure.
                    if (e.getMessage() == null || !e.getMessage().contains("\"statusCode\":404,\"internalCode\":23")) {
                        Logger4.error("BadgeCounterRequest", ErrorCode.ERR_0000004B, "onError ", e);
                    }
                    if (callback != null) {
                        callback.onError(e);
                        return;
                    }
                }
                // Reached when the exception is null or there is no callback; a null exception is
                // replaced so the callback always receives a non-null one.
                if (callback != null) {
                    callback.onError(new Exception("Error: request failed"));
                }
            }
        });

        HttpHandler.execute(request);
    }
}
