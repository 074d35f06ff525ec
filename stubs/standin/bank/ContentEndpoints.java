/*
 * Stand-in for the bank's content service (AEM content serialiser): serves the broadcast
 * messages published here, with the targeting each one carries, as JSON
 * (GET /mobile/contentserialiser/app-broadcast-message), and the branch and ATM locator page
 * (GET /locateus-android/) listing the branches and ATMs kept here, each with a tel: link for its
 * phone number and a maps link for its place. Installed on the bank back-end stand-in's server by
 * BankBackEnd.start().
 */
package standin.bank;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContentEndpoints {

    private static final Map<BankBackEnd, ContentEndpoints> installed = new ConcurrentHashMap<>();

    /** The published broadcast messages, in order; each a map of the message's JSON fields. */
    private final List<Map<String, Object>> broadcasts = new CopyOnWriteArrayList<>();

    /** The branches and ATMs the locator page lists. */
    private final List<Place> places = new CopyOnWriteArrayList<>();

    /** A branch or ATM: its name, address, phone number (none for an ATM) and position. */
    private static final class Place {
        final String name;
        final String address;
        final String phone;
        final double latitude;
        final double longitude;

        Place(String name, String address, String phone, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private ContentEndpoints() {
    }

    static void install(BankBackEnd backEnd, HttpServer server) {
        ContentEndpoints endpoints = new ContentEndpoints();
        endpoints.broadcasts.add(message("Planned maintenance",
                "Some services may be unavailable on Sunday from 1am to 3am.", "https://www.brandthree.example/maintenance",
                Collections.singletonList("ANDROID_PHONE"), Collections.singletonList("BSA"), null, null, null, null));
        endpoints.places.add(new Place("City branch", "1 Example Street, Adelaide SA 5000", "08 5550 1234", -34.9251, 138.5999));
        endpoints.places.add(new Place("Market Square ATM", "20 Sample Lane, Adelaide SA 5000", null, -34.9227, 138.6034));
        server.createContext("/mobile/contentserialiser/app-broadcast-message", endpoints::serveBroadcasts);
        server.createContext("/locateus-android/", endpoints::serveLocator);
        installed.put(backEnd, endpoints);
    }

    /** The content endpoints of a running back end. */
    public static ContentEndpoints of(BankBackEnd backEnd) {
        return installed.get(backEnd);
    }

    /**
     * A broadcast message: title, body and link, then whom it is for (null for anyone):
     * platform and brand names, app versions, lowest and highest Android API level, and devices as
     * "manufacturer" or "manufacturer/model".
     */
    public static Map<String, Object> message(String title, String body, String link, List<String> platforms,
            List<String> brands, List<String> appVersions, Integer minOsVersion, Integer maxOsVersion, List<String> devices) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("messageTitle", title);
        message.put("messageBody", body);
        message.put("messageLink", link);
        putIfSet(message, "platforms", platforms);
        putIfSet(message, "brands", brands);
        putIfSet(message, "appVersions", appVersions);
        putIfSet(message, "minOsVersion", minOsVersion);
        putIfSet(message, "maxOsVersion", maxOsVersion);
        if (devices != null) {
            List<Map<String, String>> targets = new ArrayList<>();
            for (String device : devices) {
                String[] parts = device.split("/", 2);
                Map<String, String> target = new LinkedHashMap<>();
                target.put("manufacturer", parts[0]);
                if (parts.length > 1) {
                    target.put("model", parts[1]);
                }
                targets.add(target);
            }
            message.put("devices", targets);
        }
        return message;
    }

    private static void putIfSet(Map<String, Object> message, String name, Object value) {
        if (value != null) {
            message.put(name, value);
        }
    }

    /** Replaces the published broadcast messages. */
    @SafeVarargs
    public final void publishBroadcasts(Map<String, Object>... messages) {
        broadcasts.clear();
        broadcasts.addAll(Arrays.asList(messages));
    }

    private void serveLocator(HttpExchange exchange) throws IOException {
        try {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>Locate us</title></head><body><ul>");
            for (Place place : places) {
                html.append("<li><h2>").append(escape(place.name)).append("</h2><p>").append(escape(place.address)).append("</p>");
                if (place.phone != null) {
                    html.append("<a class=\"call\" href=\"tel:").append(place.phone.replace(" ", "%20")).append("\">")
                            .append(escape(place.phone)).append("</a> ");
                }
                html.append("<a class=\"directions\" href=\"https://maps.google.com/maps?daddr=")
                        .append(place.latitude).append(',').append(place.longitude).append("\">Directions</a></li>");
            }
            html.append("</ul><script>navigator.geolocation.getCurrentPosition(function (position) {});</script></body></html>");
            byte[] body = html.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void serveBroadcasts(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("messages", new ArrayList<>(broadcasts));
            byte[] body = new ObjectMapper().writeValueAsBytes(result);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
