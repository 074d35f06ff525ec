package app.core;

import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenRequest;
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenResponse;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;

import org.qualaro.bank.config.EnvironmentConfig;

/**
 * TokenServiceAdapter over HTTP: POST <banking host>/services/livechat/token with the request as
 * JSON; 200 answers a LiveChatTokenResponse (the JWT, or the Compass errors). Runs on the shared
 * pool; a failed call answers an empty response, which ChatUtil treats as an error.
 */
public final class HttpTokenService implements TokenServiceAdapter {
    static final String PATH = "/services/livechat/token";
    private static final int TIMEOUT_MILLIS = 60000;
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public void requestToken(LiveChatTokenRequest request, TokenCallback callback) {
        Concurrency.INSTANCE.getParallelExecutorService().execute(() -> {
            LiveChatTokenResponse response;
            try {
                response = postJson(PATH, request, LiveChatTokenResponse.class);
            } catch (Exception e) {
                LoggerHolder.warn("HttpTokenService", "Chat token request failed: " + e);
                response = new LiveChatTokenResponse();
            }
            callback.onTokenResponse(response);
        });
    }

    /** POSTs the body as JSON to the bank's host + path; a 200 answer is read as the type, others throw. */
    static <T> T postJson(String path, Object body, Class<T> type) throws Exception {
        HttpRequest.Builder builder = new HttpRequest.Builder(URI.create(EnvironmentConfig.getHostURL() + path));
        builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
        builder.contentType = "application/json";
        builder.content = JSON.writeValueAsString(body);
        builder.connectTimeout = TIMEOUT_MILLIS;
        builder.readTimeout = TIMEOUT_MILLIS;
        HttpConnection connection = ClientFactoryBase.getFactory().createClient().execute(builder.build());
        try {
            int status = connection.getStatus().getCode();
            if (status != 200) {
                throw new IOException(path + " answered " + status);
            }
            return JSON.readValue(StreamLoader.readAll(connection.openStream()), type);
        } finally {
            connection.close();
        }
    }
}
