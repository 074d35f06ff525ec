/*
 * Downloads the Android configuration JSON from the given domain with a 30000 timeout and
 * certificate pins and passes the body to the callback as a string. An empty or null body is
 * turned into an error logged with ERR_0000004E. The callback is called without a null check, so
 * one must be supplied.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.List;

public final class ConfigurationRequest implements Task {

    private String domain;
    private List<String> certificatePins;
    ResponseCallback<String, Exception> callback;

    /**
     * ConfigurationRequest's constructor.
     */
    public ConfigurationRequest(String domain, List<String> certificatePins, ResponseCallback<String, Exception> callback) {
        this.domain = domain;
        this.certificatePins = certificatePins;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        final String url = String.format("https://%s/mobile/configuration/androidConfig.json", this.domain);
        HttpRequest request = new GetRequest(url, LPTraceType.LPCDN_SETTINGS_REQ);
        request.timeout = 30000;
        request.setCertificatePins(certificatePins);
        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                Logger4.debug("ConfigurationRequest", "Exception: ", e);
                callback.onError(e);
            }

            @Override
            public void onSuccess(String string) {
                // TextUtils.isEmpty treats both null and "" as empty, so either case goes to
                // onError.
                if (!TextUtils.isEmpty(string)) {
                    Logger4.debug("ConfigurationRequest", "configurationRequest - onCompleted " + string, null);
                    callback.onSuccess(string);
                } else {
                    Logger4.error("ConfigurationRequest", ErrorCode.ERR_0000004E, "onSuccess: configuration string is empty", null);
                    callback.onError(new Exception("Configuration string is empty"));
                }
            }
        });

        HttpHandler.execute(request);
    }
}
