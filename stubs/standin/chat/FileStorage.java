/*
 * Stand-in for the chat service's file storage (the swift host), which cannot be reached from
 * here: it keeps the files consumers and agents share, per account, in memory. A file is reached
 * only through a temporary URL: the grant (POST /v1/tempurl/{account}, {"method","fileType"} or
 * {"method","relativePath"}) answers the storage's host, the file's relative path and the
 * temp_url_sig (HMAC-SHA1 of "METHOD\nexpires\npath" under the storage's key) and temp_url_expires
 * that a PUT or GET of that path must carry; a wrong signature, or one past its expiry, gets 401.
 * The storage is served on the chat server's https side (installed by ChatServer's start); the host
 * it names (files.evdedex.net) reaches it through the chat server's https proxy tunnel.
 */
package standin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class FileStorage implements HttpHandler {
    /** The name the grants give for the storage. */
    public static final String HOST = "files.evdedex.net";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern GRANT = Pattern.compile("/v1/tempurl/([^/]+)");
    private static final Pattern OBJECT = Pattern.compile("/v1/AUTH_async-images/([^/]+)/[^/]+");

    private final byte[] key = new byte[32];
    /** The stored files by relative path. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How long a grant is valid (s); a negative value issues grants already expired. */
    public volatile long grantSeconds = 300;
    /** Every request answered, as "METHOD path status". */
    public final List<String> answers = new CopyOnWriteArrayList<>();

    private static final Map<ChatServer, FileStorage> INSTALLED = new ConcurrentHashMap<>();

    private FileStorage() {
        new SecureRandom().nextBytes(key);
    }

    /** Serves a new storage under /v1/ on the chat server's https side. */
    static void install(ChatServer server, HttpsServer https) {
        FileStorage storage = new FileStorage();
        INSTALLED.put(server, storage);
        https.createContext("/v1/", storage);
    }

    /** The storage of a chat server. */
    public static FileStorage of(ChatServer server) {
        return INSTALLED.get(server);
    }

    /** Stores a file as an agent's upload would, and returns its relative path. */
    public String put(String accountId, String fileName, byte[] content) {
        String path = "/v1/AUTH_async-images/" + accountId + "/" + UUID.randomUUID() + "-" + fileName;
        files.put(path, content);
        return path;
    }

    /** The file stored under the relative path, or null. */
    public byte[] get(String relativePath) {
        return files.get(relativePath);
    }

    /** A published file message keeps its file (place at the storage, type, preview and caption) as "file". */
    static void keepFileEvent(ObjectNode message, JsonNode event) {
        if ("hosted/file".equals(event.path("contentType").asText())) {
            message.set("file", event.path("message"));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        byte[] body = new byte[0];
        Matcher m;
        try {
            if ((m = GRANT.matcher(path)).matches() && "POST".equals(method)) {
                JsonNode request = JSON.readTree(exchange.getRequestBody().readAllBytes());
                String grantMethod = request.path("method").asText();
                String relativePath = "PUT".equals(grantMethod)
                        ? "/v1/AUTH_async-images/" + m.group(1) + "/" + UUID.randomUUID() + "." + request.path("fileType").asText().toLowerCase()
                        : request.path("relativePath").asText();
                Matcher object = OBJECT.matcher(relativePath);
                if ((!"PUT".equals(grantMethod) && !"GET".equals(grantMethod)) || !object.matches() || !object.group(1).equals(m.group(1))) {
                    status = 400;
                } else {
                    String expires = String.valueOf(System.currentTimeMillis() / 1000 + grantSeconds);
                    status = 200;
                    body = JSON.createObjectNode().put("host", HOST).put("relativePath", relativePath)
                            .put("temp_url_sig", sign(grantMethod, expires, relativePath)).put("temp_url_expires", expires)
                            .toString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (OBJECT.matcher(path).matches() && ("PUT".equals(method) || "GET".equals(method))) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String expires = query.getOrDefault("temp_url_expires", "0");
                boolean valid = MessageDigest.isEqual(sign(method, expires, path).getBytes(StandardCharsets.US_ASCII),
                        query.getOrDefault("temp_url_sig", "").getBytes(StandardCharsets.US_ASCII))
                        && Long.parseLong(expires) >= System.currentTimeMillis() / 1000;
                if (!valid) {
                    status = 401;
                } else if ("PUT".equals(method)) {
                    files.put(path, exchange.getRequestBody().readAllBytes());
                    status = 201;
                } else if (files.containsKey(path)) {
                    status = 200;
                    body = files.get(path);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        answers.add(method + " " + path + " " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String sign(String method, String expires, String path) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return HexFormat.of().formatHex(mac.doFinal((method + "\n" + expires + "\n" + path).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new ConcurrentHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
