package org.qualaro.bank.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.core.HttpCallback;
import app.core.StreamLoader;

/**
 * Sends HttpTransport requests on a background thread and hands the finished transport to an
 * HttpCallback on that thread. With remember set, the ETag/Last-Modified and the body of a 200
 * reply are kept per URL, so a later conditional request can get a 304 and the kept body.
 */
public final class HttpBaseNew {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Map<String, Remembered> REMEMBERED = new ConcurrentHashMap<>();

    private HttpBaseNew() {
    }

    /**
     * Runs the transport (unless it has already run, as after a conditional request) and passes
     * it to callback.
     */
    public static void send(final HttpTransport transport, final HttpCallback callback, final boolean remember) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (!transport.done) {
                    transport.execute(null);
                }
                if (remember) {
                    remember(transport);
                }
                callback.onResponse(transport);
            }
        });
    }

    /**
     * Like send, but asks the server only for content newer than the remembered reply for the
     * same URL. On 304 the remembered body is available through getResponse(false).
     */
    public static void sendConditional(final HttpTransport transport, final HttpCallback callback, final boolean remember) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Remembered earlier = REMEMBERED.get(transport.url);
                transport.execute(earlier);
                if (transport.statusCode == HttpURLConnection.HTTP_NOT_MODIFIED && earlier != null) {
                    transport.storedResponse = earlier.body;
                }
                if (remember) {
                    remember(transport);
                }
                callback.onResponse(transport);
            }
        });
    }

    private static void remember(HttpTransport transport) {
        if (transport.errors.isEmpty() && transport.statusCode == HttpURLConnection.HTTP_OK
                && (transport.eTag != null || transport.lastModified != null)) {
            REMEMBERED.put(transport.url, new Remembered(transport.eTag, transport.lastModified, transport.response));
        }
    }

    private static final class Remembered {
        final String eTag;
        final String lastModified;
        final Object body;

        Remembered(String eTag, String lastModified, Object body) {
            this.eTag = eTag;
            this.lastModified = lastModified;
            this.body = body;
        }
    }

    /**
     * One request and, once sent, its status, errors and body. JSON_HTML bodies that hold a JSON
     * object are parsed into a JSONObject, other bodies stay text.
     */
    public static final class HttpTransport {

        public enum METHOD {
            GET
        }

        public enum RESPONSE_FORMAT {
            JSON_HTML, PLAIN
        }

        private final String url;
        private final METHOD method;
        private final RESPONSE_FORMAT format;
        private int connectTimeout = 30000;
        private int readTimeout = 30000;

        private volatile boolean done;
        private int statusCode;
        private final List<String> errors = new ArrayList<>();
        private Object response;
        private Object storedResponse;
        private String eTag;
        private String lastModified;

        public HttpTransport(String url, METHOD method, RESPONSE_FORMAT format) {
            this.url = url;
            this.method = method;
            this.format = format;
        }

        public void setConnectTimeout(int millis) {
            this.connectTimeout = millis;
        }

        public void setReadTimeout(int millis) {
            this.readTimeout = millis;
        }

        public List<String> getErrors() {
            return errors;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /** fresh: the body of this reply; otherwise the remembered body a 304 stands for. */
        public Object getResponse(boolean fresh) {
            return fresh ? response : storedResponse;
        }

        void execute(Remembered earlier) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method.name());
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                if (earlier != null) {
                    if (earlier.eTag != null) {
                        connection.setRequestProperty("If-None-Match", earlier.eTag);
                    }
                    if (earlier.lastModified != null) {
                        connection.setRequestProperty("If-Modified-Since", earlier.lastModified);
                    }
                }
                statusCode = connection.getResponseCode();
                eTag = connection.getHeaderField("ETag");
                lastModified = connection.getHeaderField("Last-Modified");
                InputStream body = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String text = body == null ? "" : StreamLoader.readAll(body);
                response = format == RESPONSE_FORMAT.JSON_HTML ? parse(text) : text;
            } catch (IOException | RuntimeException error) {
                errors.add(String.valueOf(error));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                done = true;
            }
        }

        private static Object parse(String text) {
            try {
                Object value = new JSONTokener(text).nextValue();
                return value instanceof JSONObject ? value : text;
            } catch (JSONException notJson) {
                return text;
            }
        }
    }
}
