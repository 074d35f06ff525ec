/*
 * Sends phone-call place and cancel requests to the server as form-encoded POSTs and returns the
 * response as a ProxyResponse. placeCall and cancelCall each pass their request's form body to
 * post, which turns it into UTF-8 text through encodeForm. post then builds a POST to the path
 * resolved by the registry's UriResolver2, adds the default headers and executes it with a client
 * from ClientFactoryBase. A 200 response is wrapped in a ProxyResult. A non-200 status or a client
 * error is logged and gives null, while a null body or a missing resolver throws ProxyException.
 */
package app.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.sgb.connect.services.model.PhoneCancelRequest;
import com.dorrifen.banking.sgb.connect.services.model.PlaceCallRequest;

import java.io.IOException;

import kotlin.text.Charsets;

public final class ConnectProxyImpl implements ConnectProxy {
    /**
     * Tag passed to the logger when post catches an HttpClientException.
     */
    private static final String LOG_TAG = "com.dorrifen.banking.sgb.connect.services.proxy.impl.DefaultConnectProxy";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static ProxyResponse post(String path, RequestBody body) throws ProxyException {
        ProxyResponse result;
        HttpConnection con = null;
        // A null body is rejected before any registry lookup or network work is done.
        if (body == null) {
            throw new ProxyException("body is null");
        }
        // The resolver is looked up on every call, and its absence is reported as an exception
        // rather than as a null result.
        UriResolver2 uriResolver = CommonsRegistry.INSTANCE.lookup(UriResolver2.class);
        if (uriResolver == null) {
            throw new ProxyException("UriResolver implementation could not be found.");
        } else {
            HttpRequest.Builder builder = new HttpRequest.Builder(uriResolver.resolve(path));
            // Can throw ProxyException wrapping an IOException raised while the body is written or
            // the buffer is closed.
            String formBody = encodeForm(body);
            builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
            builder.body = formBody;
            builder.contentType = "application/x-www-form-urlencoded";
            builder.headers = Headers2.getDefaultHeaders();
            HttpRequest httpRequest = builder.build();

            try {
                con = ClientFactoryBase.get().createClient().execute(httpRequest);
                // Only exactly OK counts as success, so any other status, including other 2xx
                // codes, is treated as a failure.
                if (HttpStatus.OK.equals(con.getStatus())) {
                    result = new ProxyResult(con);
                    // Clearing con keeps the finally block from closing the connection that the
                    // ProxyResult now reads from.
                    con = null;
                    return result;
                }

                // Throwing inside the try sends a bad status into the same catch as transport
                // errors, so both are logged and return null instead of propagating.
                throw new HttpClientException("Invalid http status code");
            } catch (HttpClientException e) {
                // The logger is cached in the shared static LoggerHolder.instance, so only the
                // first failure pays for the registry lookup.
                Logger logger = LoggerHolder.instance;
                if (logger == null) {
                    logger = (Logger)CommonsRegistry.INSTANCE.lookup(Logger.class);
                    LoggerHolder.instance = logger;
                }

                logger.error(LOG_TAG, e);
                result = null;
            } finally {
                // Runs on every path. con is null here if execute threw, or when the result took it
                // over (the result's reader closes it).
                Closer.closeQuietly(con);
            }

            // Callers get null on every logged failure and must check for it.
            return result;
        }
    }

    // Writes the body into a buffer and reads it back as UTF-8 text.
    private static String encodeForm(RequestBody body) throws ProxyException {
        // Any IOException from writing or closing is rethrown as a ProxyException, so post
        // declares only that one checked exception.
        try {
            ByteStream byteStream = new ByteStream();
            String formBody;
            if (body != null) {
                try {
                    body.writeTo(byteStream);
                    formBody = byteStream.readString(byteStream.buffer, Charsets.UTF_8);
                } catch (Throwable e) {
                    try {
                        byteStream.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }

                    throw e;
                }

                byteStream.close();
                return formBody;
            } else {
                formBody = "";
                byteStream.close();
                return formBody;
            }
        } catch (IOException e) {
            throw new ProxyException(e);
        }
    }

    @Override
    public final ProxyResponse placeCall(PlaceCallRequest request) throws ProxyException {
        return post("/services/phoneToken", request.getFormBody());
    }


    @Override
    public final ProxyResponse cancelCall(PhoneCancelRequest request) throws ProxyException {
        return post("/services/phoneCancel", request.getFormBody());
    }
}
