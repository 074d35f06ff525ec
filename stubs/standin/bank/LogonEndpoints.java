/*
 * Stand-in for the bank's logon services: logon (/services/logon), the session refresh and
 * logoff, and the quick-logon registrations (/services/mbappregister, /services/mbappderegister).
 * Form posts in, JSON out, over the customers and sessions of BankData; the registrations (token
 * to customer and device) are kept here.
 */
package standin.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LogonEndpoints {

    /** CompassAuthError.INVALID_USER_CREDENTIALS. */
    public static final String INVALID_CREDENTIALS = "E10000001";
    /** A request for a session the back end does not hold (never opened, logged off or expired). */
    public static final String SESSION_NOT_FOUND = "E10000003";

    /** One quick-logon registration: whose it is, for which device and credential. */
    public static final class Registration {
        public final String can;
        public final String deviceId;
        public final String logonOption;

        Registration(String can, String deviceId, String logonOption) {
            this.can = can;
            this.deviceId = deviceId;
            this.logonOption = logonOption;
        }
    }

    private final BankData data;
    /** Registrations by token. */
    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    private LogonEndpoints(BankData data) {
        this.data = data;
    }

    public static LogonEndpoints install(HttpServer server, BankData data) {
        LogonEndpoints endpoints = new LogonEndpoints(data);
        server.createContext("/services/logon", exchange -> endpoints.serve(exchange, endpoints::logon));
        server.createContext("/services/refreshsession", exchange -> endpoints.serve(exchange, endpoints::refresh));
        server.createContext("/services/logoff", exchange -> endpoints.serve(exchange, endpoints::logoff));
        server.createContext("/services/mbappregister", exchange -> endpoints.serve(exchange, endpoints::register));
        server.createContext("/services/mbappderegister", exchange -> endpoints.serve(exchange, endpoints::deregister));
        return endpoints;
    }

    private interface Handler {
        String answer(Map<String, String> form);
    }

    /**
     * Logon: the customer of the CAN, the password and security number it sends (the security
     * number may be left out with the uplift), or with a quick-logon token the token's
     * registration for that customer and the one credential sent.
     */
    private String logon(Map<String, String> form) {
        BankData.Customer customer = data.customer(form.get("CAN"));
        String securityNumber = form.get("securityNumber");
        String password = form.get("password");
        String token = form.get("token");
        boolean valid = customer != null;
        if (valid && token != null) {
            Registration registration = registrations.get(token);
            valid = registration != null && registration.can.equals(customer.can)
                    && (securityNumber != null || password != null);
        } else if (valid) {
            valid = password != null;
        }
        if (valid && securityNumber != null && !(token == null && securityNumber.isEmpty())) {
            valid = securityNumber.equals(customer.securityNumber);
        }
        if (valid && password != null) {
            valid = password.equals(customer.password);
        }
        if (!valid) {
            return error(INVALID_CREDENTIALS, "The logon details you entered are not right.");
        }
        return "{\"sessionId\":\"" + data.openSession(customer.can) + "\"}";
    }

    private String refresh(Map<String, String> form) {
        String sessionId = form.get("sessionID");
        if (data.sessionCustomer(sessionId) == null) {
            return error(SESSION_NOT_FOUND, "Your session has expired.");
        }
        return "{\"sessionId\":\"" + sessionId + "\"}";
    }

    /** Ends a session; quick balance's logoff names the field sessionId. */
    private String logoff(Map<String, String> form) {
        String sessionId = form.containsKey("sessionID") ? form.get("sessionID") : form.get("sessionId");
        if (data.sessionCustomer(sessionId) == null) {
            return error(SESSION_NOT_FOUND, "Your session has expired.");
        }
        data.closeSession(sessionId);
        return "{\"sessionId\":\"" + sessionId + "\"}";
    }

    /** Registers the session's customer and the sending device; a renewal replaces its earlier token. */
    private String register(Map<String, String> form) {
        BankData.Customer customer = data.sessionCustomer(form.get("sessionID"));
        String deviceId = form.get("deviceID");
        if (customer == null || deviceId == null || form.get("logonOption") == null) {
            return error(SESSION_NOT_FOUND, "Please log on again.");
        }
        if ("true".equals(form.get("renewReg"))) {
            registrations.values().removeIf(r -> r.deviceId.equals(deviceId));
        }
        String token = UUID.randomUUID().toString();
        registrations.put(token, new Registration(customer.can, deviceId, form.get("logonOption")));
        return "{\"token\":\"" + token + "\"}";
    }

    /** Removes the token's registration when the device sending it is the registered one. */
    private String deregister(Map<String, String> form) {
        Registration registration = registrations.get(form.get("token"));
        if (registration == null || !registration.deviceId.equals(form.get("deviceID"))) {
            return error(INVALID_CREDENTIALS, "This device is not registered for quick logon.");
        }
        registrations.remove(form.get("token"));
        return "{\"deregistered\":true}";
    }

    private static String error(String code, String message) {
        return "{\"errors\":[{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}]}";
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = handler.answer(BankBackEnd.form(body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            exchange.close();
        }
    }
}
