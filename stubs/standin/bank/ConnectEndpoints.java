/*
 * Stand-in for the bank's Connect services: the connect content (the categories of each region
 * with their services, business hours and self-serve links) and the phone-token service that gives
 * a Connect session a number and a token to dial. In memory, over BankData's sessions.
 */
package standin.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectEndpoints {

    /** A service customers can call: its label, hours, lines per region and self-serve links. */
    public static final class CallIntent {
        public final String id;
        public final String label;
        /** "HH:mm-HH:mm" daily or "Mon-Fri HH:mm-HH:mm", Sydney time; empty for always open. */
        public String businessHours;
        public String outOfHoursMessage;
        /** Phone numbers by region ("au", "os"); a region without a line cannot call this service. */
        public final Map<String, String> lines = new HashMap<>();
        /** Self-serve links: {url, label}. */
        public final List<String[]> links = new ArrayList<>();

        CallIntent(String id, String label, String businessHours, String outOfHoursMessage) {
            this.id = id;
            this.label = label;
            this.businessHours = businessHours;
            this.outOfHoursMessage = outOfHoursMessage;
        }
    }

    /** A category heading and its services. */
    public static final class Category {
        public final String heading;
        public final List<CallIntent> intents = new ArrayList<>();

        Category(String heading) {
            this.heading = heading;
        }
    }

    private static final Map<BankData, ConnectEndpoints> INSTALLED = new ConcurrentHashMap<>();
    private static final ZoneId ZONE = ZoneId.of("Australia/Sydney");

    private final BankData data;
    /** Categories by region ("au", "os"). */
    public final Map<String, List<Category>> categories = new LinkedHashMap<>();
    /** Call tokens given out: token to session id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ConnectEndpoints(BankData data) {
        this.data = data;
        CallIntent lostCard = new CallIntent("card-lost", "Lost or stolen card", "", "");
        lostCard.lines.put("au", "131234");
        lostCard.lines.put("os", "+61291234567");
        lostCard.links.add(new String[] {"compassapp://cards?action=block", "Block your card"});
        CallIntent homeLoans = new CallIntent("home-loans", "Home loan enquiries", "Mon-Fri 08:00-20:00",
                "Our home loan team takes calls Monday to Friday, 8am to 8pm Sydney time.");
        homeLoans.lines.put("au", "131235");
        homeLoans.links.add(new String[] {"https://www.brandthree.example/home-loans/calculators", "Home loan calculators"});
        Category cards = new Category("Cards");
        cards.intents.add(lostCard);
        Category loans = new Category("Home loans");
        loans.intents.add(homeLoans);
        List<Category> domestic = new ArrayList<>();
        domestic.add(cards);
        domestic.add(loans);
        categories.put("au", domestic);
        List<Category> overseas = new ArrayList<>();
        overseas.add(cards);
        overseas.add(loans);
        categories.put("os", overseas);
    }

    /** Registers the Connect contexts on the back end's server. */
    static void install(HttpServer server, BankData data) {
        ConnectEndpoints endpoints = new ConnectEndpoints(data);
        INSTALLED.put(data, endpoints);
        server.createContext("/_services/serialiser/mobileapp/bsa-connect.serialise.json", endpoints::serveContent);
        server.createContext("/services/phoneToken", endpoints::servePhoneToken);
    }

    /** The Connect records of a back end, for tests to read and change. */
    public static ConnectEndpoints of(BankData data) {
        return INSTALLED.get(data);
    }

    public CallIntent intent(String id) {
        for (List<Category> region : categories.values()) {
            for (Category category : region) {
                for (CallIntent intent : category.intents) {
                    if (intent.id.equals(id)) {
                        return intent;
                    }
                }
            }
        }
        return null;
    }

    /** GET .../<brand>-connect.serialise.json: {"au":[categories], "os":[categories]}. */
    private void serveContent(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("-connect.serialise.json")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<String, List<Category>> region : categories.entrySet()) {
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append(quote(region.getKey())).append(":[");
                for (int c = 0; c < region.getValue().size(); c++) {
                    Category category = region.getValue().get(c);
                    json.append(c > 0 ? "," : "").append("{\"heading\":").append(quote(category.heading)).append(",\"items\":[");
                    for (int i = 0; i < category.intents.size(); i++) {
                        CallIntent intent = category.intents.get(i);
                        json.append(i > 0 ? "," : "").append("{\"itemLabel\":").append(quote(intent.label))
                                .append(",\"callIntentId\":").append(quote(intent.id))
                                .append(",\"businessHours\":").append(quote(intent.businessHours))
                                .append(",\"outOfHoursMessage\":").append(quote(intent.outOfHoursMessage))
                                .append(",\"selfServeItems\":[");
                        for (int l = 0; l < intent.links.size(); l++) {
                            String[] link = intent.links.get(l);
                            json.append(l > 0 ? "," : "").append("{\"compassAppUrl\":").append(quote(link[0]))
                                    .append(",\"compassAppChatUrl\":\"\",\"actionLabel\":").append(quote(link[1])).append('}');
                        }
                        json.append("]}");
                    }
                    json.append("]}");
                }
                json.append(']');
            }
            send(exchange, json.append('}').toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * POST /services/phoneToken (form: sessionId, callIntentId, location). An unknown session gives
     * E70000010; a service without a line for the region E70000005; an unknown service E70000001.
     * Outside business hours the status is CLOSED; otherwise OPEN with the number and a new token.
     */
    private void servePhoneToken(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> form = BankBackEnd.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String sessionId = form.get("sessionId");
            CallIntent intent = intent(String.valueOf(form.get("callIntentId")));
            if (data.sessionCustomer(sessionId) == null) {
                send(exchange, error("E70000010", "Your Connect session has expired."));
            } else if (intent == null) {
                send(exchange, error("E70000001", "We couldn't connect your call."));
            } else if (!intent.lines.containsKey(form.get("location"))) {
                send(exchange, error("E70000005", "This service can't be called from your region. Please use the self-serve options."));
            } else if (!isOpen(intent.businessHours, ZonedDateTime.now(ZONE))) {
                send(exchange, "{\"errors\":[],\"contactCentreStatus\":\"CLOSED\"}");
            } else {
                String token = String.format("%06d", random.nextInt(1000000));
                tokens.put(token, sessionId);
                send(exchange, "{\"errors\":[],\"contactCentreStatus\":\"OPEN\",\"phoneNumber\":" + quote(intent.lines.get(form.get("location")))
                        + ",\"token\":" + quote(token) + "}");
            }
        } finally {
            exchange.close();
        }
    }

    static boolean isOpen(String hours, ZonedDateTime now) {
        if (hours == null || hours.trim().isEmpty()) {
            return true;
        }
        String times = hours.trim();
        if (times.startsWith("Mon-Fri ")) {
            if (now.getDayOfWeek() == DayOfWeek.SATURDAY || now.getDayOfWeek() == DayOfWeek.SUNDAY) {
                return false;
            }
            times = times.substring("Mon-Fri ".length());
        }
        String[] range = times.split("-");
        LocalTime time = now.toLocalTime();
        return !time.isBefore(LocalTime.parse(range[0].trim())) && time.isBefore(LocalTime.parse(range[1].trim()));
    }

    private static String error(String code, String message) {
        return "{\"errors\":[{\"code\":" + quote(code) + ",\"message\":" + quote(message) + "}]}";
    }


    private static String quote(String text) {
        return "\"" + (text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
