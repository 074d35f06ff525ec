/*
 * Stand-in for the bank's web app (the pages that web banking shows) and its invitations service.
 * Pages: POST /mobile/<page> with the logon's form (SessionID or ConnectSessionID, DeviceID ...):
 * for an open session the page is served with the cookies that tell the app the page is ready
 * (WebReady=1) and which web app version it is (AppVersion), listing the customer's accounts and
 * offering Connect (/app/native/connect?lp_session_id=<the session's chat session id>); for no or an
 * unknown session a logged-off page without them. Invitations: POST /services/myinvitation/list
 * (form: clientApiVersion, deviceID, insertionPoints, sessionID) answers {"invitations":[...]}: a
 * reminder for each account of the session's customer that is overdrawn.
 */
package standin.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class WebEndpoints {
    public static final String APP_VERSION = "3.2.0";

    private final BankData data;
    /** Serves what is not a page under /mobile/ (the remote config lives there too). */
    private final HttpHandler others;

    private WebEndpoints(BankData data, HttpHandler others) {
        this.data = data;
        this.others = others;
    }

    public static void install(HttpServer server, BankData data, HttpHandler others) {
        WebEndpoints endpoints = new WebEndpoints(data, others);
        server.createContext("/mobile/", endpoints::servePage);
        server.createContext("/services/myinvitation/list", endpoints::serveInvitations);
    }

    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        return BankBackEnd.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void servePage(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            others.handle(exchange);
            return;
        }
        try {
            Map<String, String> fields = body(exchange);
            String sessionId = fields.containsKey("SessionID") ? fields.get("SessionID") : fields.get("ConnectSessionID");
            BankData.Customer customer = data.sessionCustomer(sessionId);
            String page = exchange.getRequestURI().getPath().substring("/mobile/".length());
            if (customer == null) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h1>You are logged off</h1></body></html>");
                return;
            }
            exchange.getResponseHeaders().add("Set-Cookie", "AppVersion=" + APP_VERSION + "; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "WebReady=1; Path=/");
            StringBuilder html = new StringBuilder("<html><body><h1>").append(page).append("</h1><ul>");
            for (BankData.Account account : customer.accounts) {
                html.append("<li>").append(account.name).append(": ").append(account.balance.toPlainString()).append("</li>");
            }
            html.append("</ul><a href=\"/app/native/connect?lp_session_id=").append(data.chatSession(sessionId))
                    .append("\">Connect</a>");
            send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
        } finally {
            exchange.close();
        }
    }

    private void serveInvitations(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> fields = body(exchange);
            BankData.Customer customer = data.sessionCustomer(fields.get("sessionID"));
            if (!"POST".equals(exchange.getRequestMethod()) || customer == null) {
                send(exchange, 401, "application/json", "{\"errors\":[{\"code\":\"E2000001\",\"message\":\"No session\"}]}");
                return;
            }
            StringBuilder json = new StringBuilder("{\"invitations\":[");
            String separator = "";
            for (BankData.Account account : customer.accounts) {
                if (account.balance.signum() < 0) {
                    json.append(separator).append("{\"id\":\"pay-").append(account.tag)
                            .append("\",\"title\":\"Pay your ").append(account.name)
                            .append("\",\"message\":\"Balance ").append(account.balance.toPlainString())
                            .append("\",\"link\":\"/mobile/pay?account=").append(account.tag).append("\"}");
                    separator = ",";
                }
            }
            send(exchange, 200, "application/json", json.append("]}").toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
