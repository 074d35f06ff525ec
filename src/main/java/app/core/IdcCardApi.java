/*
 * Maps a card-service Request onto the commons HttpRequest, runs it through the client factory and
 * reads the body into an IDCWebResponse envelope. Both public fetches go through call and differ
 * only in the data type they ask Jackson for.
 */
package app.core;

import com.dorrifen.banking.android.commons.uplift.network.model.HttpMethod;
import com.dorrifen.banking.android.commons.uplift.network.model.Request;
import com.dorrifen.banking.android.idc.sbg.network.response.IDCError;
import com.dorrifen.banking.android.idc.sbg.network.response.IDCWebResponse;
import com.dorrifen.banking.android.idc.wlive.model.CardDetailsData;
import com.dorrifen.banking.android.idc.wlive.model.CardTokenData;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.uplift.handlers.Status;
import com.dorrifen.banking.uplift.model.ErrorResultV2;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * The digital card service: sends the token and card details requests and reads their answers
 * ({data, errors}) into ApiResults. An answer listing errors, or none that can be read, is an
 * ERROR result carrying the first error's code and message.
 */
public final class IdcCardApi implements CardApi<CardTokenData, CardDetailsData> {
    private static final String TAG = "IdcCardApi";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public ApiResult<CardTokenData> fetchToken(Request request) {
        // The anonymous TypeReference subclass keeps the full generic type at run time, so Jackson
        // can build CardTokenData inside the envelope.
        return call(request, new TypeReference<IDCWebResponse<CardTokenData, ErrorResultV2<IDCError>>>() { });
    }

    @Override
    public ApiResult<CardDetailsData> fetchCardDetails(Request request) {
        return call(request, new TypeReference<IDCWebResponse<CardDetailsData, ErrorResultV2<IDCError>>>() { });
    }

    private static <T> ApiResult<T> call(Request request, TypeReference<IDCWebResponse<T, ErrorResultV2<IDCError>>> type) {
        HttpRequest.Builder builder = new HttpRequest.Builder(request.getUri());
        // Only POST and DELETE are carried over; any other method, null included, is sent as GET.
        builder.method = request.getHttpMethod() == HttpMethod.POST ? HttpRequest.Builder.HttpRequestMethod.POST
                : request.getHttpMethod() == HttpMethod.DELETE ? HttpRequest.Builder.HttpRequestMethod.DELETE
                : HttpRequest.Builder.HttpRequestMethod.GET;
        // Without request headers the builder keeps its own default headers.
        if (request.getHeaders() != null) {
            builder.headers = request.getHeaders();
        }
        builder.content = request.getContent();
        builder.contentType = request.getContentType();
        HttpConnection connection = null;
        try {
            connection = ClientFactoryBase.get().createClient().execute(builder.build());
            // Only an exact OK status reads the normal stream; any other status reads the error
            // stream, so an error answer with a JSON body still yields its first listed error.
            boolean ok = HttpStatus.OK.equals(connection.getStatus());
            IDCWebResponse<T, ErrorResultV2<IDCError>> answer;
            // The stream is closed here, before the connection is closed in finally.
            try (InputStream body = ok ? connection.openStream() : connection.getErrorStream()) {
                answer = body == null ? null : MAPPER.readValue(body, type);
            }
            if (answer == null) {
                return failure(null, "No answer");
            }
            // Errors take priority: an answer listing both data and errors is still an ERROR
            // result.
            IDCError[] errors = answer.retrieveError().getErrors();
            if (errors != null && errors.length > 0) {
                return failure(errors[0].getCode(), errors[0].getTitle());
            }
            T data = answer.retrieveData();
            // A readable answer with neither errors nor data is a failure with message "No data".
            return data != null ? new ApiResult<>(Status.SUCCESS, data, null) : failure(null, "No data");
        } catch (HttpClientException | IOException e) {
            // The logger is looked up on the first failure and then kept in the holder for later
            // calls.
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(TAG, "IDC request failed", e);
            return failure(null, e.getMessage());
        } finally {
            // Runs on every return path, including the early failures above; the connection is
            // still null if execute threw.
            Closer.closeQuietly(connection);
        }
    }

    /**
     * The code stays null unless the failure came from the service's own error list.
     */
    private static <T> ApiResult<T> failure(String code, String message) {
        return new ApiResult<>(Status.ERROR, null, new ApiError.Failure(code, message));
    }
}
