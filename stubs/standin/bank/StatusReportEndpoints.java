/*
 * Stand-in for the bank's Compass live chat status report service: POST
 * /services/livechat/statusreport with a JSON LiveChatStatusReportingRequest {version "01.00",
 * environment, usid, statusCode, brandId (the bank session id), agentId, agentName, campaignId,
 * visitorId}. A report for an open bank session is kept for its customer and answered with an
 * empty object; a closed or unknown session gets the Compass error 70000010.
 */
package standin.bank;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatusReportEndpoints {

    public static final String VERSION = "01.00";
    private static final Map<BankData, StatusReportEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final ObjectMapper JSON = new ObjectMapper();

    /** A report taken: the customer whose session sent it and the report's fields. */
    public static final class Report {
        public final String can;
        public final JsonNode fields;

        Report(String can, JsonNode fields) {
            this.can = can;
            this.fields = fields;
        }

        public String get(String name) {
            JsonNode value = fields.get(name);
            return value == null || value.isNull() ? null : value.asText();
        }
    }

    private final BankData data;
    private final List<Report> reports = new CopyOnWriteArrayList<>();

    private StatusReportEndpoints(BankData data) {
        this.data = data;
    }

    public static void install(HttpServer server, BankData data) {
        StatusReportEndpoints endpoints = new StatusReportEndpoints(data);
        INSTANCES.put(data, endpoints);
        server.createContext("/services/livechat/statusreport", endpoints::serve);
    }

    public static StatusReportEndpoints of(BankData data) {
        return INSTANCES.get(data);
    }

    /** The reports taken so far, in the order they came. */
    public List<Report> reports() {
        return new ArrayList<>(reports);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JsonNode request;
            try {
                request = JSON.readTree(exchange.getRequestBody());
            } catch (IOException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            if (request == null || !VERSION.equals(request.path("version").asText())
                    || request.path("usid").asText("").isEmpty() || request.path("statusCode").asText("").isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            ObjectNode answer = JSON.createObjectNode();
            BankData.Customer customer = data.sessionCustomer(request.path("brandId").asText(null));
            if (customer == null) {
                answer.putArray("errors").addObject().put("code", ChatTokenEndpoints.SESSION_EXPIRED);
            } else {
                reports.add(new Report(customer.can, request));
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
