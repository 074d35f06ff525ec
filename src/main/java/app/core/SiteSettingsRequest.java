/*
 * Fetches the account properties settings from the given domain with a 30000 timeout and
 * certificate pins and passes the body to the callback as a string. A null or empty body becomes
 * an error logged with ERR_0000004C. The callback is called without a null check, so one must be
 * supplied.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.List;

public final class SiteSettingsRequest implements Task {

    private String domain;
    private String accountId;
    private List<String> certificatePins;
    ResponseCallback<String, Exception> callback;

    public SiteSettingsRequest(String domain, String accountId, List<String> certificatePins, ResponseCallback<String, Exception> callback) {
        this.domain = domain;
        this.callback = callback;
        this.accountId = accountId;
        this.certificatePins = certificatePins;
    }

    @Override
    public final void execute() {
        // Domain and accountId are inserted as given; a null value produces the text "null" in the
        // URL.
        final String url = String.format("https://%s/api/account/%s/configuration/setting/accountproperties",
                this.domain, accountId);
        HttpRequest getRequest = new GetRequest(url, LPTraceType.ACCDN_SETTINGS_REQ);
        getRequest.timeout = 30000;
        getRequest.setCertificatePins(certificatePins);
        getRequest.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                Logger4.debug("SiteSettingsRequest", "Exception: ", e);
                callback.onError(e);
            }

            @Override
            public void onSuccess(String string) {
                // Only a non-empty body counts as success; "" and null both go to onError.
                if (!TextUtils.isEmpty(string)) {
                    Logger4.debug("SiteSettingsRequest", "siteSettingsRequest - onCompleted " + string, null);
                    callback.onSuccess(string);
                } else {
                    Logger4.error("SiteSettingsRequest", ErrorCode.ERR_0000004C, "onSuccess: site settings string is empty", null);
                    callback.onError(new Exception("site settings string is empty"));
                }
            }
        });
        HttpHandler.execute(getRequest);
    }
}
