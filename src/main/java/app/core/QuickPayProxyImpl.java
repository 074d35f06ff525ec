/*
 * Sends quick-pay transfer bodies to the server as form-encoded POSTs over a connection marked
 * secure. pay passes the request's post body to post, which resolves the path, sets the user agent
 * from ConfigProvider when one is given, and applies 60-second connect and read timeouts and the
 * default headers. The request is then executed through a client from HttpClientFactory. A 200
 * response is wrapped in a ProxyResult and any other status returns null; client errors, unlike in
 * the connect proxy, are rethrown as ProxyException instead of being logged.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferRequest;
import com.dorrifen.banking.services.proxy.ProxyException;

public final class QuickPayProxyImpl implements QuickTransferProxy {
    private final String contentType = "application/x-www-form-urlencoded";
    private final int connectTimeout = 60000;
    private final int readTimeout = 60000;

    private static ProxyResponse post(String path, String contentType, String postBody) throws ProxyException {
        // An empty body is rejected too, even though the message mentions only null.
        if (postBody == null || postBody.isEmpty()) {
            throw new ProxyException("postBody is null");
        } else {
            UriResolver2 uriResolver = (UriResolver2)CommonsRegistry.INSTANCE.lookup(UriResolver2.class);
            if (uriResolver == null) {
                throw new ProxyException("UriResolver implementation could not be found.");
            } else {
                HttpRequest.Builder builder = new HttpRequest.Builder(uriResolver.resolve(path));
                // Marks the request as secure before any other field is set.
                builder.secure = true;

                HttpRequest httpRequest;
                ConfigProvider configProvider = (ConfigProvider)CommonsRegistry.INSTANCE.lookup(ConfigProvider.class);

                String config = configProvider.getUserAgent();
                // When the provider gives no user agent, the builder keeps its own configValue.
                if (config != null) {
                    builder.configValue = config;
                }

                builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
                builder.body = postBody;
                builder.contentType = contentType;
                // Both timeouts are 60000 milliseconds, which is 60 seconds.
                builder.connectTimeout = 60000;
                builder.readTimeout = 60000;
                builder.headers = Headers2.getDefaultHeaders();
                httpRequest = builder.build();
                HttpClient client = HttpClientFactory.create().createClient();
                HttpConnection httpConnection = null;

                try {
                    try {
                        httpConnection = client.execute(httpRequest);
                    } catch (HttpClientException e) {
                        // Wrapping surfaces transport failures to the repository, which logs them
                        // and turns them into RepositoryException.
                        throw new ProxyException(e);
                    }

                    if (!HttpStatus.OK.equals(httpConnection.getStatus())) {
                        // A non-OK status is not logged here, and the caller just receives null.
                        return null;
                    }

                    return new ProxyResult(httpConnection);
                } finally {
                    Closer.closeQuietly(httpConnection);
                }
            }
        }
    }

    @Override
    public final ProxyResponse pay(QuickTransferRequest request) throws ProxyException {
        return post("/services/quickPay", "application/x-www-form-urlencoded", request.getPostBody());
    }
}
