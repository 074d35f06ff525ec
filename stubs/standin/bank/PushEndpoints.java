/*
 * Stand-in for the bank's push-notification service: /services/pushnotf/register, /updatetoken
 * and /alerthistory (JSON POSTs) over the devices registered with it. Alerts are sent with
 * send(...), which records them in the device's history and gives the data that the push
 * carries; nothing reaches Firebase.
 */
package standin.bank;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushEndpoints {

    private static final Map<BankData, PushEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final ObjectMapper JSON = new ObjectMapper();

    /** One alert as the history lists it. */
    private static final class Alert {
        final String id;
        final String subject;
        final String message;
        final String type;
        final String category;
        final String sentDate;

        Alert(String id, String subject, String message, String type, String category, String sentDate) {
            this.id = id;
            this.subject = subject;
            this.message = message;
            this.type = type;
            this.category = category;
            this.sentDate = sentDate;
        }
    }

    /** One registered device: its id and the alerts sent to it, oldest first. */
    private static final class Device {
        final String deviceId;
        final List<Alert> alerts = new ArrayList<>();

        Device(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /** Devices by their current push token. */
    private final Map<String, Device> devices = new HashMap<>();
    /** The paths called, in order. */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private int nextAlertId = 1;

    private PushEndpoints() {
    }

    /** Registers the push contexts on the server; the instance is found again with of(data). */
    public static void install(HttpServer server, BankData data) {
        PushEndpoints endpoints = new PushEndpoints();
        INSTANCES.put(data, endpoints);
        server.createContext("/services/pushnotf/register", exchange -> endpoints.serve(exchange, endpoints::register));
        server.createContext("/services/pushnotf/updatetoken", exchange -> endpoints.serve(exchange, endpoints::updateToken));
        server.createContext("/services/pushnotf/alerthistory", exchange -> endpoints.serve(exchange, endpoints::alertHistory));
    }

    public static PushEndpoints of(BankData data) {
        return INSTANCES.get(data);
    }

    /** The paths called so far, in order. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public synchronized boolean isRegistered(String token) {
        return devices.containsKey(token);
    }

    /**
     * Sends an alert to the device that holds the token: it joins the device's history, and the
     * push's data (aps and launch as JSON texts, notificationID) is returned. Null when no device
     * holds the token.
     */
    public synchronized Map<String, String> send(String token, String subject, String message, String category) {
        Device device = devices.get(token);
        if (device == null) {
            return null;
        }
        String id = "N" + nextAlertId++;
        String sentDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        device.alerts.add(new Alert(id, subject, message, "PUSH", category, sentDate));
        ObjectNode aps = JSON.createObjectNode();
        aps.put("alert", message);
        aps.put("badge", String.valueOf(device.alerts.size()));
        aps.put("category", category);
        ObjectNode launch = JSON.createObjectNode();
        launch.put("launchFrom", "PUSH");
        launch.put("launchAction", category);
        launch.put("launchParam", "{\"notificationID\":\"" + id + "\"}");
        Map<String, String> data = new HashMap<>();
        data.put("aps", aps.toString());
        data.put("launch", launch.toString());
        data.put("notificationID", id);
        return data;
    }

    private interface Handler {
        ObjectNode answer(JsonNode request);
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        try {
            calls.add(exchange.getRequestURI().getPath());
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
            ObjectNode answer;
            synchronized (this) {
                answer = handler.answer(request);
            }
            byte[] body = answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private ObjectNode register(JsonNode request) {
        String token = text(request, "deviceToken");
        if (token == null) {
            return error("PN001", "No device token");
        }
        String deviceId = text(request, "deviceId");
        // The same device registering again keeps its history under the new token.
        Device device = null;
        for (Map.Entry<String, Device> entry : new ArrayList<>(devices.entrySet())) {
            if (deviceId != null && deviceId.equals(entry.getValue().deviceId)) {
                device = devices.remove(entry.getKey());
            }
        }
        devices.put(token, device != null ? device : new Device(deviceId));
        return JSON.createObjectNode().put("deviceToken", token);
    }

    private ObjectNode updateToken(JsonNode request) {
        String oldToken = text(request, "oldDeviceToken");
        String newToken = text(request, "newDeviceToken");
        if (newToken == null) {
            return error("PN001", "No device token");
        }
        Device device = oldToken == null ? null : devices.remove(oldToken);
        if (device == null) {
            return error("PN002", "The old token is not registered");
        }
        devices.put(newToken, device);
        return JSON.createObjectNode().put("deviceToken", newToken);
    }

    private ObjectNode alertHistory(JsonNode request) {
        Device device = devices.get(text(request, "deviceToken"));
        if (device == null) {
            return error("PN003", "The device is not registered");
        }
        ObjectNode answer = JSON.createObjectNode();
        ArrayNode alerts = answer.putArray("alerts");
        for (int i = device.alerts.size() - 1; i >= 0; i--) {
            Alert alert = device.alerts.get(i);
            alerts.addObject()
                    .put("notificationID", alert.id)
                    .put("alertMessage", alert.message)
                    .put("alertType", alert.type)
                    .put("alertSubject", alert.subject)
                    .put("category", alert.category)
                    .put("sentDate", alert.sentDate);
        }
        return answer;
    }

    private static String text(JsonNode node, String field) {
        JsonNode value = node == null ? null : node.get(field);
        return value == null || value.isNull() || value.asText().isEmpty() ? null : value.asText();
    }

    private static ObjectNode error(String code, String message) {
        ObjectNode answer = JSON.createObjectNode();
        answer.putArray("errors").addObject().put("code", code).put("message", message);
        return answer;
    }
}
