package app.core;

import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportRequest;
import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportResponse;
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatStatusReportingResponse;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.services.repository.Repository;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;

import org.qualaro.bank.config.EnvironmentConfig;

/**
 * The bank's live chat status report service: POST <banking host>/services/livechat/statusreport
 * with the report as JSON; 200 answers a LiveChatStatusReportingResponse (empty, or the Compass
 * errors). Any other answer or a failed call is a RepositoryException.
 */
public final class StatusReportRepository implements Repository {
    static final String PATH = "/services/livechat/statusreport";
    private static final int TIMEOUT_MILLIS = 60000;
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public ChatStatusReportResponse reportStatus(ChatStatusReportRequest request) throws RepositoryException {
        try {
            HttpRequest.Builder builder = new HttpRequest.Builder(URI.create(EnvironmentConfig.getHostURL() + PATH));
            builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
            builder.contentType = "application/json";
            builder.content = JSON.writeValueAsString(request);
            builder.connectTimeout = TIMEOUT_MILLIS;
            builder.readTimeout = TIMEOUT_MILLIS;
            HttpConnection connection = ClientFactoryBase.getFactory().createClient().execute(builder.build());
            try {
                int status = connection.getStatus().getCode();
                if (status != 200) {
                    throw new IOException("Status report service answered " + status);
                }
                return JSON.readValue(StreamLoader.readAll(connection.openStream()), LiveChatStatusReportingResponse.class);
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            throw new RepositoryException(e);
        }
    }
}
