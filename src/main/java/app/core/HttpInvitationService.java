/*
 * Fetches the signed-in user's invitations. The request's parameters become a form body, which is
 * posted to the banking host with 60-second connect and read timeouts. A 200 body is parsed into
 * the response; any other status throws IOException. The connection is closed on both paths.
 */
package app.core;

import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.myinvitation.services.model.MyInvitationListRequest;
import com.dorrifen.banking.myinvitation.services.model.MyInvitationListResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.qualaro.bank.config.EnvironmentConfig;

/**
 * InvitationService over HTTP: POST <banking host>/services/myinvitation/list with the request as a
 * form; 200 answers the invitations as JSON.
 */
public final class HttpInvitationService implements InvitationService {
    static final String PATH = "/services/myinvitation/list";
    private static final int TIMEOUT_MILLIS = 60000;

    @Override
    public MyInvitationListResponse getInvitations(MyInvitationListRequest request) throws Exception {
        // Keys are written as they are and values are URL-encoded, a null value becoming empty:
        // {a="x y", b=null} gives "a=x+y&b=".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : request.toParameters().entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(parameter.getKey()).append('=').append(URLEncoder.encode(
                    parameter.getValue() != null ? parameter.getValue() : "", StandardCharsets.UTF_8.name()));
        }
        HttpRequest.Builder builder = new HttpRequest.Builder(URI.create(EnvironmentConfig.getHostURL() + PATH));
        builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
        builder.contentType = "application/x-www-form-urlencoded";
        builder.content = form.toString();
        builder.connectTimeout = TIMEOUT_MILLIS;
        builder.readTimeout = TIMEOUT_MILLIS;
        // The factory's client sends the request; the returned connection must be closed, which
        // the finally block does.
        HttpConnection connection = ClientFactoryBase.getFactory().createClient().execute(builder.build());
        try {
            int status = connection.getStatus().getCode();
            if (status != 200) {
                throw new IOException("Invitations answered " + status);
            }
            // The body is read whole before the connection closes.
            return MyInvitationListResponse.parse(StreamLoader.readAll(connection.openStream()));
        } finally {
            connection.close();
        }
    }
}
