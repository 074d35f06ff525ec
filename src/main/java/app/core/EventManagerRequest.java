/*
 * Posts a batch of JSON events to the account's events endpoint with a bearer token, a JSON array
 * body and certificate pins, then forwards the outcome to an optional callback. A null or empty
 * event list makes execute return after a warning without sending or calling back. Events are sent
 * in list order.
 */
package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventManagerRequest implements Task {
    static {
        new ConstructorMarker((byte) 0);
    }

    private final String domain;
    private final String accountId;
    private final String authToken;
    private final List<JSONObject> events;
    private final List<String> certificatePins;
    final ResponseCallback<String, Exception> callback;

    public EventManagerRequest(String domain, String accountId, String authToken, List<? extends JSONObject> events, List<String> certificatePins, ResponseCallback<String, Exception> callback) {
        this.domain = domain;
        this.accountId = accountId;
        this.authToken = authToken;
        // The list is kept by reference, so changes made to it before execute runs are included in
        // the batch.
        this.events = (List<JSONObject>) events;
        this.certificatePins = certificatePins;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        if (this.events == null || this.events.isEmpty()) {
            Logger4.warn("EventManagerRequest", "Domain or Message is empty. Did not send log to event manager.", null);
            return;
        }

        // This local array shadows the field; it copies each event in order into the request body.
        JSONArray events = new JSONArray();
        for (JSONObject event : this.events) {
            Logger4.debug("EventManagerRequest", "sending event: " + event, null);
            events.put(event);
        }

        final StringBuilder url = new StringBuilder();
        Object[] formatArgs = new Object[]{this.domain, this.accountId};
        String urlFormat = "https://%s/api/account/%s/events";
        String formattedUrl = String.format(urlFormat, Arrays.copyOf(formatArgs, formatArgs.length));
        url.append(formattedUrl);

        HttpRequest request = new PostRequest(url.toString(), LPTraceType.HTTP_REQUEST);
        request.addHeader("Authorization", "Bearer " + this.authToken);

        RequestBody3 body = new JsonArrayBody(events);
        request.setBody(body);
        request.setCertificatePins(certificatePins);
        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                Logger4.info("EventManagerRequest", "Error uploading report to event manager.", e);

                // The callback is optional; with null, both outcomes are only logged.
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onSuccess(String string) {
                Logger4.info("EventManagerRequest", "Successfully uploaded report to event manager.", null);

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });

        HttpHandler.execute(request);
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
