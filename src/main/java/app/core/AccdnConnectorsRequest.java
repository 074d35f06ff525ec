/*
 * Fetches the account's connector list over HTTPS GET with certificate pinning and passes the raw
 * JSON to the caller's callback only when it is a non-empty JSON array. execute builds the URL
 * from domain and accountId, wraps the caller's callback in one that filters the body through
 * isConnectorListEmpty, and hands the request to HttpHandler. A null body, an empty array or any
 * non-array text becomes an onError carrying the body as its message.
 */
package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccdnConnectorsRequest implements Task {

    private final String domain;
    private final String accountId;
    private final List<String> certificatePins;
    final ResponseCallback<String, Exception> callback;
    final String logTag = "ACCDNConnectorsRequest";
    private final String urlTemplate = "https://%s/api/account/%s/configuration/le-connectors/all-connectors";

    /**
     * AccdnConnectorsRequest's constructor.
     *
     * @param domain     accdn domain
     * @param accountId  LP account ID
     * @param certificatePins certificate pins for the host
     * @param callback   to deliver the results to
     */
    public AccdnConnectorsRequest(String domain, String accountId, List<String> certificatePins, ResponseCallback<String, Exception> callback) {

        this.domain = domain;
        this.accountId = accountId;
        this.certificatePins = certificatePins;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        // With a null or empty domain, execute returns before any request is made and the callback
        // is never called, so a caller waiting on it gets no result.
        if (domain == null || domain.length() <= 0) {
            return;
        }

        Logger4.info(logTag, "Sending ACCDN connectors request...", null);
        final String url = String.format(urlTemplate, domain, accountId);

        final HttpRequest request = new GetRequest(url, LPTraceType.ACCDN_CONNECTORS_REQ);
        request.setCertificatePins(certificatePins);

        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                Logger4.warn(logTag, "Failed to get connector information: " + e, null);
                callback.onError(e);
            }

            @Override
            public void onSuccess(String rawResponse) {
                Logger4.info(logTag, "Successfully got connector information: " + rawResponse, null);

                // For example "[]", "{\"error\":\"x\"}" and null all go to onError, while "[{}]"
                // reaches onSuccess unchanged.
                if ((rawResponse == null) || isConnectorListEmpty(rawResponse)) {
                    callback.onError(new Exception(rawResponse));
                } else {
                    callback.onSuccess(rawResponse);
                }
            }
        });

        HttpHandler.execute(request);
    }

    /**
     * Returns false only when the text parses as a JSON array with at least one element. Every
     * other input returns true; the object parse only logs an "error" field when one is present.
     */
    boolean isConnectorListEmpty(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            return jsonArray.length() <= 0;
        } catch (JSONException ignored) { }

        try {
            JSONObject json = new JSONObject(jsonString);
            if (json.has("error")) {
                Logger4.warn(logTag, "Got error response: " + json.get("error"), null);
            }
        } catch (Exception ignored) { }

        return true;
    }
}
