/*
 * One instance per chat server is registered in INSTALLED and reached through of. serve matches
 * the path and method, and its three steps share the tokens map. A token is issued with the
 * claims' sub as its consumer and stays valid for any number of page loads. Only a submit for the
 * same form removes it; that submit's fields, minus the token, join submissions. /done answers 200
 * whatever submissionId it gets, and any other path or method answers 404.
 */
package standin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat stand-in's tokenizer host (the CSDS service "tokenizer"): a consumer asks a one-time
 * token for a secure form of its conversation (POST /api/forms/{form}/token, Bearer messaging
 * token), the token opens the form page (GET /api/forms/{form}?token=), and the page's submit
 * (POST /api/forms/{form}/submit) spends the token, keeps the fields and redirects to
 * /api/forms/{form}/done?submissionId=.
 */
public final class FormEndpoints {
    private static final Map<ChatServer, FormEndpoints> INSTALLED = new ConcurrentHashMap<>();
    private static final Pattern PATH = Pattern.compile("/api/forms/([^/]+)(/token|/submit|/done)?");

    /** A token issued for a form of a conversation to a consumer. */
    public static final class Issued {
        public final String formId;
        public final String conversationId;
        public final String consumerId;

        Issued(String formId, String conversationId, String consumerId) {
            this.formId = formId;
            this.conversationId = conversationId;
            this.consumerId = consumerId;
        }
    }

    /** A submitted form: the token's grant and the fields filled in. */
    public static final class Submission {
        public final String id;
        public final Issued issued;
        public final Map<String, String> fields;

        Submission(String id, Issued issued, Map<String, String> fields) {
            this.id = id;
            this.issued = issued;
            this.fields = fields;
        }
    }

    private final ChatServer server;
    /** Tokens not yet spent. */
    public final Map<String, Issued> tokens = new ConcurrentHashMap<>();
    public final List<Submission> submissions = new CopyOnWriteArrayList<>();

    private FormEndpoints(ChatServer server) {
        this.server = server;
    }

    static void install(ChatServer server, HttpServer https) {
        FormEndpoints endpoints = new FormEndpoints(server);
        https.createContext("/api/forms/", endpoints::serve);
        INSTALLED.put(server, endpoints);
    }

    /** The tokenizer of a started chat server. */
    public static FormEndpoints of(ChatServer server) {
        return INSTALLED.get(server);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        String method = exchange.getRequestMethod();
        int status = 404;
        String body = "";
        String type = "text/html";
        if (m.matches()) {
            String formId = m.group(1);
            String action = m.group(2);
            if ("/token".equals(action) && "POST".equals(method)) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                JsonNode claims = auth != null && auth.startsWith("Bearer ") ? server.consumerClaims(auth.substring(7)) : null;
                JsonNode request = ChatServer.JSON.readTree(exchange.getRequestBody());
                if (claims == null) {
                    status = 401;
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, new Issued(formId, request.path("conversationId").asText(null), claims.path("sub").asText()));
                    status = 200;
                    type = "application/json";
                    body = ChatServer.JSON.createObjectNode().put("token", token).toString();
                }
            } else if (action == null && "GET".equals(method)) {
                String token = fields(exchange.getRequestURI().getRawQuery()).get("token");
                Issued issued = token == null ? null : tokens.get(token);
                status = issued != null && issued.formId.equals(formId) ? 200 : 403;
                if (status == 200) {
                    body = "<html><body><form method=\"post\" action=\"/api/forms/" + formId + "/submit\">"
                            + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\">"
                            + "<input name=\"cardNumber\"><input type=\"submit\"></form></body></html>";
                }
            } else if ("/submit".equals(action) && "POST".equals(method)) {
                Map<String, String> fields = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String token = fields.remove("token");
                Issued issued = token == null ? null : tokens.get(token);
                if (issued == null || !issued.formId.equals(formId)) {
                    status = 403;
                } else {
                    tokens.remove(token);
                    Submission submission = new Submission(UUID.randomUUID().toString(), issued, fields);
                    submissions.add(submission);
                    exchange.getResponseHeaders().set("Location", "/api/forms/" + formId + "/done?submissionId=" + submission.id);
                    status = 302;
                }
            } else if ("/done".equals(action) && "GET".equals(method)) {
                status = 200;
                body = "<html><body>Submitted</body></html>";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
