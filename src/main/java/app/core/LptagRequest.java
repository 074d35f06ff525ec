/*
 * Fetches the account's tag configuration and reduces it to an LpTagConfig holding an
 * auto-messages flag and retry timeout and count. Almost every outcome reports success: failed
 * requests, empty bodies and unparsable JSON all deliver a config that keeps its constructor
 * values. Only an SSLPeerUnverifiedException, raised when the server's identity cannot be
 * verified, reaches onError. A body with "features" sets the flag; otherwise a "retry" object, if
 * present, sets the retry values.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LptagRequest implements Task {

    private String accountId;
    private String domain;
    private List<String> certificatePins;
    ResponseCallback<LpTagConfig, Exception> callback;

    /**
     * LptagRequest's constructor.
     */
    public LptagRequest(String domain, String accountId, List<String> certificatePins, ResponseCallback<LpTagConfig, Exception> callback) {
        this.callback = callback;
        this.accountId = accountId;
        this.domain = domain;
        this.certificatePins = certificatePins;
    }

    @Override
    public final void execute() {
        final String url = String.format("https://%1$s/lptag/api/account/%2$s/configuration/applications/taglets/?v=2.0&scp=mb", domain, accountId);
        HttpRequest request = new GetRequest(url, LPTraceType.LP_TAG_REQ);
        request.timeout = 30000;
        request.setCertificatePins(certificatePins);
        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                Logger4.warn("LptagRequest", "LPTag failed! Received error. AutoMessage is Off. Return success", e);

                // For example a timeout or an HTTP error still calls onSuccess with a fresh
                // LpTagConfig, while a peer verification failure is passed through as an error.
                if (e instanceof SSLPeerUnverifiedException) {
                    callback.onError(e);
                } else {
                    callback.onSuccess(new LpTagConfig());
                }
            }

            @Override
            public void onSuccess(String string) {
                Logger4.debug("LptagRequest", "onSuccess: received response: " + string, null);
                LpTagConfig config = new LpTagConfig();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        JSONObject json = new JSONObject(string);
                        JSONObject featuresObject = json.optJSONObject("features");
                        if (featuresObject != null) {
                            Logger4.debug("LptagRequest", "onSuccess: Received Features json. Parse and return", null);
                            // The key contains a dot and is read as one literal name, not a nested
                            // path; a missing or non-boolean value gives false.
                            boolean isAutoMessageOn = featuresObject.optBoolean("Messaging.Auto_Messages");
                            config.autoMessagesOn = isAutoMessageOn;
                            // When "features" is present, any retry values in the same body are
                            // ignored and set to zero.
                            config.timeout = 0;
                            config.maxRetries = 0;

                            callback.onSuccess(config);
                        } else {
                            // A body with neither "features" nor "retry" still succeeds with the
                            // config as constructed.
                            JSONObject retryObject = json.optJSONObject("retry");
                            if (retryObject != null) {
                                Logger4.debug("LptagRequest", "onSuccess: Received Retry json. Parse and return", null);
                                // Missing fields default to 0; e.g. {"retry":{"timeout":5}} gives
                                // timeout 5 and maxRetries 0.
                                int timeout = retryObject.optInt("timeout", 0);
                                int maxRetries = retryObject.optInt("maxRetries", 0);

                                config.autoMessagesOn = false;
                                config.timeout = timeout;
                                config.maxRetries = maxRetries;
                            }

                            callback.onSuccess(config);
                        }
                    } catch (JSONException e) {
                        Logger4.warn("LptagRequest", "Error parsing LPTag data. AutoMessage is Off. Return success", e);
                        callback.onSuccess(config);
                    }
                } else {
                    Logger4.warn("LptagRequest", "LPTag failed! lptagString is empty. AutoMessage is Off. Return success", null);
                    callback.onSuccess(config);
                }
            }
        });

        HttpHandler.execute(request);
    }
}
