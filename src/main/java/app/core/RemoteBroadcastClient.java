/*
 * Builds one GET with 60-second connect and read timeouts, sends it through the factory's shared
 * HTTP client and returns the open connection wrapped as a ProxyResult. Client errors and refused
 * statuses both surface as ProxyException.
 */
package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.services.proxy.ProxyException;

import java.net.URI;

/**
 * Fetches the broadcast messages: GET stubUrl when the request has one, otherwise the content
 * source's broadcast message page. Only a 200 answer is returned.
 */
public class RemoteBroadcastClient {

    static final String BROADCAST_PATH = "/mobile/contentserialiser/app-broadcast-message";
    private static final int TIMEOUT_MILLIS = 60000;

    public ProxyResponse fetch(BroadcastRequest request) throws ProxyException {
        // A null or empty stubUrl falls back to the content source with BROADCAST_PATH appended.
        String url = request.getStubUrl() != null && !request.getStubUrl().isEmpty()
                ? request.getStubUrl()
                : request.getArkaSource() + BROADCAST_PATH;
        HttpRequest.Builder builder = new HttpRequest.Builder(URI.create(url));
        builder.method = HttpRequest.Builder.HttpRequestMethod.GET;
        builder.connectTimeout = TIMEOUT_MILLIS;
        builder.readTimeout = TIMEOUT_MILLIS;
        HttpConnection connection;
        try {
            // HttpClientException and IllegalArgumentException are both rethrown as
            // ProxyException, so callers handle one exception type.
            connection = ClientFactoryBase.getFactory().getClient().execute(builder.build());
        } catch (HttpClientException | IllegalArgumentException e) {
            throw new ProxyException(e);
        }
        if (connection.getStatus() != HttpStatus.OK) {
            // A refused connection is closed here, because the caller never receives it; on 200
            // the caller gets the connection still open.
            Closer.closeConnection(connection);
            throw new ProxyException("Broadcast messages answered " + connection.getStatus());
        }
        return new ProxyResult(connection);
    }
}
