/*
 * Stand-in for the OpenTelemetry collector the messaging layer sends its traces to: an HTTPS
 * server on 127.0.0.1 (free port) taking POST /v1/traces with an OTLP JSON body
 * {"resourceSpans":[{"resource":{"attributes":[...]},"scopeSpans":[{"scope":{...},"spans":[...]}]}]}.
 * It keeps every span it is sent, with the resource attributes it came with; a body that is not
 * OTLP JSON gets 400. The app is pointed at it through its trace domain (getDomain()), and
 * trusts its certificate (made at start by the JDK's keytool, for IP 127.0.0.1) through
 * trustManager()/socketFactory(). MonitoringEndpoints serves TLS with the same certificate.
 */
package standin.chat;

import standin.SelfSigned;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TelemetryCollector implements Closeable {

    /** A span as received, with the resource it was sent under. */
    public static final class Span {
        public final JsonNode span;
        public final JsonNode resource;

        Span(JsonNode span, JsonNode resource) {
            this.span = span;
            this.resource = resource;
        }

        /** The text value of the span's (or else the resource's) attribute, or null. */
        public String attribute(String key) {
            String value = find(span.path("attributes"), key);
            return value != null ? value : find(resource.path("attributes"), key);
        }

        private static String find(JsonNode attributes, String key) {
            for (JsonNode attribute : attributes) {
                if (key.equals(attribute.path("key").asText())) {
                    return attribute.path("value").path("stringValue").asText(null);
                }
            }
            return null;
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static KeyStore certificate;

    private final HttpsServer server;
    private final List<Span> spans = new CopyOnWriteArrayList<>();

    private TelemetryCollector(HttpsServer server) {
        this.server = server;
    }

    public static TelemetryCollector start() throws IOException {
        HttpsServer server = httpsServer();
        TelemetryCollector collector = new TelemetryCollector(server);
        server.createContext("/v1/traces", collector::serve);
        server.start();
        return collector;
    }

    /** The trace domain that points the app here: host and port. */
    public String getDomain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The spans received so far, in the order they came. */
    public List<Span> spans() {
        return new ArrayList<>(spans);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JsonNode body;
            try {
                body = JSON.readTree(exchange.getRequestBody());
            } catch (IOException e) {
                body = null;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body == null || !body.path("resourceSpans").isArray() || type == null || !type.startsWith("application/json")) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            for (JsonNode resourceSpan : body.path("resourceSpans")) {
                for (JsonNode scopeSpan : resourceSpan.path("scopeSpans")) {
                    for (JsonNode span : scopeSpan.path("spans")) {
                        spans.add(new Span(span, resourceSpan.path("resource")));
                    }
                }
            }
            byte[] answer = "{}".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } finally {
            exchange.close();
        }
    }

    /** An HTTPS server on 127.0.0.1 (free port) with the stand-in certificate, not yet started. */
    static HttpsServer httpsServer() throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(certificate(), "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            return server;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Trusts the stand-in certificate (and nothing else). */
    public static X509TrustManager trustManager() {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(certificate());
            return (X509TrustManager) trust.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory socketFactory() {
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new javax.net.ssl.TrustManager[] {trustManager()}, null);
            return tls.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A key pair and self-signed certificate for 127.0.0.1, made once with the JDK's keytool. */
    private static synchronized KeyStore certificate() throws Exception {
        if (certificate == null) {
            certificate = SelfSigned.make("CN=127.0.0.1", "ip:127.0.0.1");
        }
        return certificate;
    }

    // A collector with another TLS context
    /** A collector serving with the given TLS (the chat stand-in's: a device trusting that one reaches both). */
    public static TelemetryCollector start(SSLContext tls) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        TelemetryCollector collector = new TelemetryCollector(server);
        server.createContext("/v1/traces", collector::serve);
        server.start();
        return collector;
    }
}
