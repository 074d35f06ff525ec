/*
 * Runs HttpRequest objects on a shared background pool and turns them into OkHttp requests.
 * execute wraps each request in a RetryRunnable and submits it to a fixed pool of five threads,
 * created on first use. OkHttpRequestFactory.buildRequest maps the method and copies the headers.
 * It then adds an LP-timeout header and lets the configured request decorator change the builder
 * last. buildBody converts the request's body into an OkHttp RequestBody, with an empty body when
 * there is none.
 */
package app.core;

import android.util.Pair;

import com.evdedex.infra.network.http.request.HttpRequest;

import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpHandler {
    public static void execute(final HttpRequest httpRequest) {
        final RetryRunnable retryRunnable = new RetryRunnable(httpRequest);
        // The class lock makes concurrent first calls create a single pool; every later call
        // reuses it.
        synchronized (ExecutorHolder.class) {
            if (ExecutorHolder.executor == null) {
                ExecutorHolder.executor = Executors.newFixedThreadPool(5);
            }
        }
        ExecutorHolder.executor.execute(retryRunnable);
    }

    static final class OkHttpRequestFactory {
        public static Request buildRequest(final HttpRequest httpRequest) {
            final Request.Builder builder = new Request.Builder();
            builder.url(httpRequest.url);
            // A method not listed here leaves the builder at OkHttp's default of GET.
            switch (httpRequest.method) {
                case GET: {
                    builder.get();
                    break;
                }
                case PUT: {
                    // PUT and POST must carry a body in OkHttp, so buildBody supplies an empty one
                    // when the request has none.
                    builder.put(buildBody(httpRequest));
                    break;
                }
                case HEAD: {
                    builder.head();
                    break;
                }
                case POST: {
                    builder.post(buildBody(httpRequest));
                    break;
                }
            }
            // An empty header list skips this block, leaving the builder without custom headers.
            if (!httpRequest.headers.isEmpty()) {
                final Headers.Builder builder2 = new Headers.Builder();
                for (final Pair pair : httpRequest.headers) {
                    final Logger4 logger = Logger4.INSTANCE;
                    final String string = "header.first " + (String) pair.first;
                    Preconditions.checkNotNullParameter("HttpHandler", "");
                    Preconditions.checkNotNullParameter(string, "");
                    Logger4.debug("HttpHandler", string, null);
                    // An entry with a null name or value is skipped after being logged.
                    if (pair.first == null || pair.second == null) {
                        continue;
                    }
                    try {
                        builder2.add((String) pair.first, (String) pair.second);
                    }
                    catch (IllegalArgumentException ex) {
                        // Only "Unexpected char" failures are retried unchecked (OkHttp 3's lenient
                        // add). Any other IllegalArgumentException drops that header without logging.
                        if (ex.getMessage() == null || !ex.getMessage().contains("Unexpected char")) {
                            continue;
                        }
                        okhttp3.internal.Internal.instance.addLenient(builder2, (String) pair.first, (String) pair.second);
                        final Logger4 logger2 = Logger4.INSTANCE;
                        final String message = ex.getMessage();
                        Preconditions.checkNotNullParameter("HttpHandler", "");
                        Preconditions.checkNotNullParameter(message, "");
                        // The header has already been added leniently; the original validation
                        // message is logged only as a warning.
                        Logger4.warn("HttpHandler", message, null);
                    }
                }
                // headers() replaces every header on the builder. Anything that must survive, such
                // as LP-timeout, has to be added after this line.
                builder.headers(builder2.build());
            }
            // The request's timeout value is sent as a decimal string.
            builder.addHeader("LP-timeout", String.valueOf(httpRequest.timeout));
            // The decorator runs last, so it sees the final method and headers and can override
            // them.
            NetworkComponents.instance.config.requestDecorator.decorate(builder);
            return builder.build();
        }

        private static RequestBody buildBody(HttpRequest httpRequest) {
            final RequestBody3 requestBody = httpRequest.getBody();
            RequestBody create;
            if (requestBody != null) {
                // OkHttp's MediaType.parse returns null for an unparseable content type, and the
                // body is then sent without one.
                final MediaType value = MediaType.parse(requestBody.getContentType());
                // isText decides the cast: text content must be a String and anything else a
                // byte[], or a ClassCastException follows.
                if (requestBody.isText()) {
                    create = RequestBody.create(value, (String) requestBody.getContent());
                } else {
                    create = RequestBody.create(value, (byte[]) requestBody.getContent());
                }
            } else {
                // A missing body becomes zero bytes with no media type.
                create = RequestBody.create(null, new byte[0]);
            }
            return create;
        }
    }
}
