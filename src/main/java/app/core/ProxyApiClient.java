/*
 * Sends a Request through the HTTP client from CommonsRegistry and turns the reply into a
 * NetworkResponse. getNetworkResponse calls buildHttpRequest, which maps the Request onto an
 * HttpRequest with redirects off. It then checks the status and content type, picks the body or
 * error stream and hands it to parseResponse for JSON mapping. Failures are logged and rethrown as
 * ProxyException, except SessionErrorProxyException instances, which keep their own type. The
 * static TAG used by every log call is set by each constructor, so an instance must exist before
 * any logging path runs.
 */
package app.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dorrifen.banking.android.commons.uplift.network.model.HttpMethod;
import com.dorrifen.banking.android.commons.uplift.network.model.Request;
import com.dorrifen.banking.common.exceptions.MultipleSessionErrorProxyException;
import com.dorrifen.banking.common.exceptions.SessionErrorProxyException;
import com.dorrifen.banking.common.exceptions.SessionTimeoutErrorProxyException;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.commons.json.JsonParserException;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.uplift.model.NetworkResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class ProxyApiClient {

    /**
     * Maps a JSON stream to T using exactly one of typeReference or cls: with neither, null is
     * returned without reading; with both, the call is rejected. A new mapper is built for each
     * call.
     */
    private final <T> T parseResponse(InputStream inputStream, TypeReference<T> typeReference, Class<T> cls) throws ProxyException {
        if (cls == null && typeReference == null) {
            return null;
        }
        if (cls != null && typeReference != null) {
            throw new ProxyException("Only one reference type should be provided either typeReference or clazz");
        }
        JsonMapper jsonMapper = new JsonMapperBuilder().build();
        try {
            T deserialize;
            if (typeReference != null) {
                deserialize = jsonMapper.readValue(inputStream, typeReference);
                if (deserialize == null && cls != null) {
                    deserialize = jsonMapper.readValueOfClass(inputStream, cls);
                }
            } else {
                deserialize = jsonMapper.readValueOfClass(inputStream, cls);
            }
            return deserialize;
        } catch (JsonParserException e) {
            // TAG is null until a constructor has run; in that case
            // Preconditions.throwUninitializedProperty is called before logging.
            String str = TAG;
            if (str == null) {
                Preconditions.throwUninitializedProperty("");
            }
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(str, "JsonParserException", e);
            // Parse errors are logged with their cause and wrapped, so callers only ever see
            // ProxyException.
            throw new ProxyException(e);
        } finally {
            // The stream is closed on every path; a failed close throws a new ProxyException that
            // replaces whatever result or exception was already on its way out.
            try {
                inputStream.close();
            } catch (IOException e2) {
                String str2 = TAG;
                if (str2 == null) {
                    Preconditions.throwUninitializedProperty("");
                }
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(str2, "Failed to close stream resource", e2);
                throw new ProxyException(e2);
            }
        }
    }

    /**
     * The returned code is the HTTP status, successful is true only for codes in
     * successStatusCode, and the result is the parsed body. Codes in alternateSuccessStatuses are
     * accepted but read from the error stream, and any other code fails. Example with success
     * {200} and alternate {404}: 200 parses the body, 404 returns successful=false with the error
     * body parsed, and 500 is rejected and surfaces wrapped as "Service Unavailable".
     */
    public <T> NetworkResponse<T> getNetworkResponse(Request request, TypeReference<T> typeReference, Class<T> cls, int[] successStatusCode, int[] alternateSuccessStatuses) throws HttpClientException, ProxyException, IOException {
        Preconditions.checkParameterIsNotNull(successStatusCode,"");
        Preconditions.checkParameterIsNotNull(alternateSuccessStatuses, "");
        // The code starts at 0 and stays 0 if the connection reports no status.
        NetworkResponse networkResponse = new NetworkResponse<>(null, false, 0);
        ProxyResponse proxyResponse = null;
        HttpConnection connection = null;
        try {
            try {
                connection = buildHttpRequest(request);
                String str = TAG;
                if (str == null) {
                    Preconditions.throwUninitializedProperty("");
                }
                StringBuilder sb = new StringBuilder();
                sb.append(" response received-- ");
                sb.append(request != null ? request.getUri() : null);
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.debug(str, sb.toString());
                if (connection != null) {
                    HttpStatus status = connection.getStatus();
                    if (status != null) {
                        networkResponse.setCode(status.getCode());
                    }
                }
                // buildHttpRequest turns redirects off, so a 302 arrives here and its Location
                // header is inspected. The matches are case-sensitive: only
                // "TAM_OP=MultipleSessions" and lowercase "tam_op=login" raise session errors, and
                // any other 302 falls through to the status list check.
                if ((connection != null ? connection.getStatus() : null) == HttpStatus.MOVED_TEMPORARILY) {
                    String location = connection.getHeader("LOCATION");
                    if (location != null && location.contains("TAM_OP=MultipleSessions")) {
                        throw new MultipleSessionErrorProxyException();
                    }
                    if (location != null && location.contains("tam_op=login")) {
                        throw new SessionTimeoutErrorProxyException();
                    }
                }
                if (connection != null) {
                    // Accepted codes are the union of both arrays; indexOf below 0 means a code is
                    // absent, and a code missing from both is rejected.
                    int code = connection.getStatus().getCode();
                    boolean check1 = ArrayUtilsKt.indexOf(successStatusCode, code) < 0;
                    boolean check2 = ArrayUtilsKt.indexOf(alternateSuccessStatuses, code) < 0;

                    if (check1 && check2)
                    { throw new ProxyException("Invalid http-successStatus in response: " + connection.getStatus()); }

                }
                // Only a content type equal to the empty string is rejected here.
                if (Preconditions.areEqual("", connection != null ? connection.getContentType() : null)) {
                    throw new ProxyException("Invalid content-type in response: " + connection.getContentType());
                }
                proxyResponse = new ProxyResult(connection);
                // Success is judged from the stored code against successStatusCode alone, and this
                // choice picks between the body stream and the error stream below.
                if (ArrayUtilsKt.indexOf(successStatusCode, networkResponse.getCode()) >= 0) {
                    networkResponse.setSuccessful(true);
                } else {
                    networkResponse.setSuccessful(false);
                }
                PushbackInputStream pushbackInputStream = new PushbackInputStream(networkResponse.isSuccessful() ? proxyResponse.getInputStream() : proxyResponse.getErrorStream());
                boolean hasBody = true;
                if (networkResponse.isSuccessful()) {
                    Preconditions.checkParameterIsNotNull(pushbackInputStream, "");
                    // One byte is read to detect an empty body and then pushed back, so the parser
                    // still sees the whole stream. Error streams are not checked this way and
                    // always go to the parser.
                    int read = pushbackInputStream.read();
                    if (read == -1) {
                        hasBody = false;
                    }
                    if (hasBody) {
                        pushbackInputStream.unread(read);
                    }
                }
                // A successful response with an empty body carries no result
                if (hasBody) {
                    // typeReference drives parsing when given; otherwise cls is used. If both are
                    // null the result stays null.
                    networkResponse.setResult(parseResponse(pushbackInputStream, typeReference, typeReference == null ? cls : null));
                }
            } catch (Exception e) {
                // Every failure in the exchange, including the ProxyExceptions thrown above and
                // parse errors, is logged and rewrapped as "Service Unavailable" with the cause
                // attached; only SessionErrorProxyException instances are rethrown unchanged.
                String str2 = TAG;
                if (str2 == null) {
                    Preconditions.throwUninitializedProperty("");
                }
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(str2, "getNetworkResponse", e);
                if (e instanceof SessionErrorProxyException) {
                    throw e;
                }
                throw new ProxyException("Service Unavailable", e);
            }
        } catch (Throwable th) {
            // Cleanup on failure closes the ProxyResult if one was made, otherwise the bare
            // connection. A failed close is only logged, and the original error still propagates.
            try {
                if (proxyResponse == null) {
                    if (connection != null) {
                        connection.close();
                    }
                } else {
                    proxyResponse.close();
                }
            } catch (IOException e3) {
                String str4 = TAG;
                if (str4 == null) {
                    Preconditions.throwUninitializedProperty("");
                }
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(str4, "Failed to close stream resource", e3);
            }
            throw th;
        }
        try {
            // This point is reached only when the try completed, so proxyResponse is set; a failed
            // close is logged and the response is still returned.
            proxyResponse.close();
            return networkResponse;
        } catch (IOException e4) {
            String str5 = TAG;
            if (str5 == null) {
                Preconditions.throwUninitializedProperty("");
            }
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(str5, "Failed to close stream resource", e4);
            return networkResponse;
        }
    }

    private static HttpConnection buildHttpRequest(Request request) throws ProxyException {
        // The HTTP client is looked up from CommonsRegistry on every call. A null request gives a
        // builder with a null URI and its default settings.
        HttpClient client = ((ClientFactoryBase) CommonsRegistry.INSTANCE.lookup(ClientFactoryBase.class)).getHttpClient();
        try {
            HttpRequest.Builder builder = new HttpRequest.Builder(request != null ? request.getUri() : null);
            // With redirects off, 302 session redirects reach getNetworkResponse instead of being
            // followed.
            builder.followRedirects = false;
            if (request != null) {
                Boolean requiresIncreasedTimeOut = request.getRequiresIncreasedTimeOut();
                // Only an explicit true raises the connect, read and socket timeouts to 60000;
                // null or false keeps the builder's defaults.
                if (requiresIncreasedTimeOut != null) {
                    if (requiresIncreasedTimeOut) {
                        builder.connectTimeout = 60000;
                        builder.readTimeout = 60000;
                        builder.socketTimeout = 60000;
                    }
                }
            }
            if ((request != null ? request.getHeaders() : null) != null) {
                builder.headers = request.getHeaders();
            }
            // The version header is put after the request's headers have been assigned, so it
            // replaces any entry of the same name.
            if ((request != null ? request.getXClientApiVersion() : null) != null) {
                String xClientApiVersion = request.getXClientApiVersion();
                builder.headers.put("X-Client-API-Version", xClientApiVersion);
                Preconditions.checkExpressionValueIsNotNull(builder, "");
            }
            if ((request != null ? request.getCookieStore() : null) != null) {
                builder.cookieStore = request.getCookieStore();
            }
            if ((request != null ? request.getSession() : null) != null) {
                builder.requestContext = (RequestContext) request.getSession();
            }
            if (request != null) {
                HttpMethod httpMethod = request.getHttpMethod();
                if (httpMethod != null) {
                    // POST carries content and content type only when content is present; DELETE
                    // sets the method alone; any other method leaves the builder's method
                    // unchanged.
                    switch (httpMethod) {
                        case POST:
                            if (request.getContent() != null) {
                                String content = request.getContent();
                                String contentType = request.getContentType();
                                builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
                                builder.content = content;
                                builder.contentType = contentType;
                                break;
                            } else {
                                builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
                                break;
                            }
                        case DELETE:
                            builder.method = HttpRequest.Builder.HttpRequestMethod.DELETE;
                            break;
                        default:
                            CipherState cipher = CipherState.INSTANCE;
                            break;
                    }
                }
            }
            HttpRequest httpRequest = builder.build();
            Preconditions.checkExpressionValueIsNotNull(httpRequest, "");
            return client.execute(httpRequest);
        } catch (HttpClientException e) {
            String str = TAG;
            if (str == null) {
                Preconditions.throwUninitializedProperty("");
            }
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(str, "HttpClientException", e);
            throw new ProxyException(e);
        }
    }

    public static final class ConstructorTag {
        private ConstructorTag(){
        }

        public ConstructorTag(byte tag) {
            this();
        }
    }

    /**
     * Shared by all instances and overwritten by each constructor with the runtime class's simple
     * name, so the most recently created instance decides the tag for every log line.
     */
    private static String TAG;

    static {
        new ConstructorTag((byte) 0);
    }

    public ProxyApiClient() {
        String TAG2 = getClass().getSimpleName();
        Preconditions.checkExpressionValueIsNotNull(TAG2, "");
        TAG = TAG2;
    }
}
