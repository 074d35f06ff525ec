package app.core;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UrlConnectionResponseTest {

    @Test
    public void readsGzipAndPlainBodiesAlike() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "balance 42".getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/gzip")) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                    gzip.write(body);
                }
                body = packed.toByteArray();
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("balance 42", read(base + "/gzip", false));
            assertEquals("balance 42", read(base + "/plain", false));
            assertEquals("balance 42", read(base + "/missing", true));
        } finally {
            server.stop(0);
        }
    }

    private static String read(String url, boolean error) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.getResponseCode();
        UrlConnectionResponse response = new UrlConnectionResponse(connection);
        try (InputStream in = error ? response.getErrorStream() : response.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            response.close();
        }
    }
}
