/*
 * Stand-in for the chat service's co-browse (video call) session endpoint: the consumer's
 * actions on a session (POST /cobrowse/{account}/{sessionId}, body {"action": reason},
 * authorization "bearer <messaging token>") are kept per session; an unknown or expired token
 * answers 401.
 */
package standin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CobrowseEndpoints {
    private static final Map<ChatServer, CobrowseEndpoints> INSTALLED = new ConcurrentHashMap<>();
    private static final Pattern SESSION = Pattern.compile("/cobrowse/([^/]+)/([^/]+)");

    private final ChatServer server;
    /** The actions posted per session id, in order. */
    public final Map<String, List<String>> actions = new ConcurrentHashMap<>();

    private CobrowseEndpoints(ChatServer server) {
        this.server = server;
    }

    static void install(ChatServer server, HttpServer https) {
        CobrowseEndpoints endpoints = new CobrowseEndpoints(server);
        INSTALLED.put(server, endpoints);
        https.createContext("/cobrowse/", endpoints::serve);
    }

    public static CobrowseEndpoints of(ChatServer server) {
        return INSTALLED.get(server);
    }

    /** The address of the session's action endpoint. */
    public String sessionUrl(String accountId, String sessionId) {
        return "https://" + server.getHost() + "/cobrowse/" + accountId + "/" + sessionId;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Matcher m = SESSION.matcher(exchange.getRequestURI().getPath());
        int status;
        String body = "";
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonNode request = null;
        try {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            request = bytes.length == 0 ? null : ChatServer.JSON.readTree(bytes);
        } catch (IOException e) {
            // not JSON
        }
        if (!m.matches()) {
            status = 404;
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (auth == null || !auth.toLowerCase().startsWith("bearer ") || server.consumerClaims(auth.substring(7)) == null) {
            status = 401;
        } else if (request == null || !request.path("action").isTextual()) {
            status = 400;
        } else {
            String action = request.path("action").asText();
            actions.computeIfAbsent(m.group(2), s -> new CopyOnWriteArrayList<>()).add(action);
            status = 200;
            body = ChatServer.JSON.createObjectNode().put("sessionId", m.group(2)).put("action", action).toString();
        }
        server.answers.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
