/*
 * Looks up service base URIs for an account and returns them as a map from service name to base
 * URI. The public constructor always passes an empty service, so requests built through it use the
 * URL listing every service. The body is either an object with a "baseURIs" array or a single
 * service object, which is wrapped into a one-element array. Empty bodies, unparsable JSON and
 * zero entries all reach onError.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CsdsDomainsRequest implements Task {

    private String accountId;

    private List<String> certificatePins;

    private String domain;
    private String service;
    ResponseCallback<HashMap<String, String>, Exception> callback;

    /**
     * CsdsDomainsRequest's constructor.
     */
    public CsdsDomainsRequest(String domain, String accountId, List<String> certificatePins, ResponseCallback<HashMap<String, String>, Exception> callback) {
        // The empty service selects the URL that returns every service of the account.
        this(domain, accountId, "", certificatePins, callback);
    }

    private CsdsDomainsRequest(String domain, String accountId, String service, List<String> certificatePins, ResponseCallback<HashMap<String, String>, Exception> callback) {
        this.callback = callback;
        this.accountId = accountId;
        this.certificatePins = certificatePins;
        this.domain = domain;
        this.service = service;
    }

    @Override
    public final void execute() {
        final String url;

        // Build the URL depending on whether we want only one service domain or not
        if (TextUtils.isEmpty(service)) {
            url = String.format("https://%1$s/csdr/account/%2$s/service/baseURI.json?version=1.0", this.domain, accountId);
        } else {
            url = String.format("https://%1$s/csdr/account/%2$s/service/%3$s/baseURI.json?version=1.0", this.domain, accountId, service);
        }

        HttpRequest request = new GetRequest(url, LPTraceType.CSDS_DOMAINS_REQ);
        request.timeout = 30000;
        request.setCertificatePins(certificatePins);
        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onSuccess(String csdsString) {
                if (csdsString != null && csdsString.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(csdsString);
                        JSONArray array;

                        if (json.has("baseURIs")) {
                            array = json.optJSONArray("baseURIs");
                        } else {
                            // A body without "baseURIs" counts as one entry; e.g.
                            // {"service":"a","baseURI":"h"} yields the map {a=h}.
                            array = new JSONArray().put(json);
                        }

                        // An empty "baseURIs" array is reported as a brand that was not found,
                        // with the URL in the message.
                        if (array.length() == 0) {
                            callback.onError(new Exception("CSDS response: Brand not found. url = " + url));
                            return;
                        }

                        HashMap<String, String> microservicesMap = new HashMap<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.optJSONObject(i);
                            // optString gives "" for a missing key, so an entry without "service"
                            // is stored under the empty key.
                            String serviceName = jo.optString("service");
                            String baseURI = jo.optString("baseURI");

                            Logger4.debug("CSDSRequest", "serviceName: " + serviceName + " : " + baseURI, null);
                            // A repeated service name overwrites the earlier entry, so the last
                            // one in the array wins.
                            microservicesMap.put(serviceName, baseURI);
                        }

                        callback.onSuccess(microservicesMap);
                    } catch (JSONException e) {
                        callback.onError(e);
                    }
                } else {
                    callback.onError(new Exception("CSDS response: csdsString is empty"));
                }
            }

            @Override
            public void onError(Exception e) {
                Logger4.warn("CSDSRequest", "CSDS failed! url = " + url + ". error: ", e);
                callback.onError(e);
            }
        });

        HttpHandler.execute(request);
    }
}
