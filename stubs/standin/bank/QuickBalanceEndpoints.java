/*
 * Stand-in for the bank's quick balance service (balances without a logon), over BankData's
 * customers and accounts: getaccounts (in a logon session), register (keeps the settings and
 * issues the quick balance token), getbalance, getactivities and deregister (with the token),
 * and quickPay (moves money between two registered accounts in the session of a QUICK_PAY
 * logon). Quick balance answers are JSON with "status" OK, or ERROR and an "errorCode"; quickPay
 * answers the transfer, a warning, or "errors" with the CompassAuthError codes.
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
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QuickBalanceEndpoints {

    /** One account's registered settings: the index of the customer's account and what shows. */
    public static final class Setting {
        public final int accountIndex;
        public final double lowBalance;
        public final double highBalance;
        public final boolean showBalance;
        public final boolean showActivities;
        public final boolean showGauge;

        Setting(JsonNode node) {
            accountIndex = node.path("accountIndex").asInt();
            lowBalance = node.path("lowBalance").asDouble();
            highBalance = node.path("highBalance").asDouble();
            showBalance = node.path("showBalance").asBoolean();
            showActivities = node.path("showActivities").asBoolean();
            showGauge = node.path("showGauge").asBoolean();
        }
    }

    /** A registration: whose it is, the accounts' settings in tile order, and quick pay. */
    public static final class Registration {
        public final String can;
        public final List<Setting> settings;
        public final boolean allowQuickPay;

        Registration(String can, List<Setting> settings, boolean allowQuickPay) {
            this.can = can;
            this.settings = settings;
            this.allowQuickPay = allowQuickPay;
        }
    }

    private static final Pattern BSB_NUMBER = Pattern.compile("(\\d{3}) (\\d{3}) (\\d+)");
    private final ObjectMapper mapper = new ObjectMapper();
    private final BankData data;
    /** Registrations by their quick balance token. */
    final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    /** Quick transfers a customer may make in a day. */
    public static final BigDecimal DAILY_LIMIT = new BigDecimal("5000");
    /** Customers (CAN) whose transfers the bank's risk check denies, or asks to confirm on a full logon. */
    public final java.util.Set<String> riskDenied = ConcurrentHashMap.newKeySet();
    public final java.util.Set<String> riskChallenged = ConcurrentHashMap.newKeySet();
    /** Today's quick transfer total by customer, and the receipts issued. */
    private final Map<String, BigDecimal> transferredToday = new ConcurrentHashMap<>();
    private java.time.LocalDate today = java.time.LocalDate.now();
    private int receipts;

    /** The endpoints installed over each back end's records. */
    private static final Map<BankData, QuickBalanceEndpoints> INSTALLED = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private QuickBalanceEndpoints(BankData data) {
        this.data = data;
    }

    /** Registers the quick balance contexts on the server. */
    public static QuickBalanceEndpoints install(HttpServer server, BankData data) {
        QuickBalanceEndpoints endpoints = new QuickBalanceEndpoints(data);
        server.createContext("/services/getaccounts", exchange -> endpoints.serve(exchange, endpoints::getAccounts));
        server.createContext("/services/register", exchange -> endpoints.serve(exchange, endpoints::register));
        server.createContext("/services/getbalance", exchange -> endpoints.serve(exchange, endpoints::getBalance));
        server.createContext("/services/getactivities", exchange -> endpoints.serve(exchange, endpoints::getActivities));
        server.createContext("/services/deregister", exchange -> endpoints.serve(exchange, endpoints::deregister));
        server.createContext("/services/quickPay", exchange -> endpoints.serve(exchange, endpoints::quickPay));
        INSTALLED.put(data, endpoints);
        return endpoints;
    }

    /** The endpoints installed over these records (tests read the registrations through it). */
    public static QuickBalanceEndpoints of(BankData data) {
        return INSTALLED.get(data);
    }

    /** The registration under a token, or null. */
    public Registration registration(String token) {
        return token == null ? null : registrations.get(token);
    }

    private interface Handler {
        ObjectNode handle(String body) throws IOException;
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = mapper.writeValueAsBytes(handler.handle(body));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } finally {
            exchange.close();
        }
    }


    ObjectNode ok() {
        return mapper.createObjectNode().put("status", "OK");
    }

    ObjectNode error(String code) {
        return mapper.createObjectNode().put("status", "ERROR").put("errorCode", code);
    }

    private ObjectNode getAccounts(String body) {
        BankData.Customer customer = data.sessionCustomer(BankBackEnd.form(body).get("sessionId"));
        if (customer == null) {
            return error("NO_SESSION");
        }
        ObjectNode answer = ok();
        ArrayNode accounts = answer.putArray("accounts");
        for (int i = 0; i < customer.accounts.size(); i++) {
            accounts.add(account(customer.accounts.get(i), i));
        }
        return answer;
    }

    private ObjectNode register(String body) throws IOException {
        JsonNode request = mapper.readTree(body);
        BankData.Customer customer = data.sessionCustomer(request.path("sessionId").asText(null));
        if (customer == null) {
            return error("NO_SESSION");
        }
        List<Setting> settings = null;
        if (request.path("accounts").isArray()) {
            settings = new ArrayList<>();
            for (JsonNode node : request.path("accounts")) {
                Setting setting = new Setting(node);
                if (setting.accountIndex < 0 || setting.accountIndex >= customer.accounts.size()) {
                    return error("INVALID_ACCOUNT");
                }
                settings.add(setting);
            }
        }
        // Without accounts the settings registered before are kept; a new token replaces the old.
        for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
            if (entry.getValue().can.equals(customer.can)) {
                if (settings == null) {
                    settings = entry.getValue().settings;
                }
                registrations.remove(entry.getKey());
            }
        }
        if (settings == null || settings.isEmpty()) {
            return error("NO_ACCOUNTS");
        }
        String token = UUID.randomUUID().toString();
        registrations.put(token, new Registration(customer.can, settings, request.path("allowQuickPay").asBoolean()));
        return ok().put("token", token);
    }

    private ObjectNode getBalance(String body) {
        return registeredAccounts(BankBackEnd.form(body).get("token"), -1);
    }

    private ObjectNode getActivities(String body) {
        Map<String, String> form = BankBackEnd.form(body);
        int position;
        try {
            position = Integer.parseInt(form.get("accountIndex"));
        } catch (NumberFormatException e) {
            return error("INVALID_ACCOUNT");
        }
        return registeredAccounts(form.get("token"), position);
    }

    /** The registered accounts in tile order; the one at withActivities carries its activities. */
    private ObjectNode registeredAccounts(String token, int withActivities) {
        Registration registration = registration(token);
        if (registration == null) {
            return error("INVALID_TOKEN");
        }
        BankData.Customer customer = data.customer(registration.can);
        ObjectNode answer = ok();
        ArrayNode accounts = answer.putArray("accounts");
        for (int i = 0; i < registration.settings.size(); i++) {
            Setting setting = registration.settings.get(i);
            BankData.Account account = customer.accounts.get(setting.accountIndex);
            ObjectNode node = account(account, setting.accountIndex)
                    .put("lowBalance", BigDecimal.valueOf(setting.lowBalance).toPlainString())
                    .put("highBalance", BigDecimal.valueOf(setting.highBalance).toPlainString())
                    .put("showBalance", setting.showBalance)
                    .put("showActivities", setting.showActivities)
                    .put("showGauge", setting.showGauge);
            if (i == withActivities) {
                ArrayNode activities = node.putArray("activitiesList");
                for (String[] activity : account.activities) {
                    BigDecimal amount = new BigDecimal(activity[1]);
                    activities.addObject().put("desc", activity[0]).put("amt", amount.abs().toPlainString())
                            .put("date", activity[2]).put("pending", Boolean.parseBoolean(activity[3]))
                            .put("isDebit", amount.signum() < 0);
                }
            }
            accounts.add(node);
        }
        return answer;
    }

    private ObjectNode deregister(String body) {
        String token = BankBackEnd.form(body).get("token");
        if (token == null || registrations.remove(token) == null) {
            return error("INVALID_TOKEN");
        }
        return ok();
    }

    private ObjectNode payError(String code, String message) {
        ObjectNode answer = mapper.createObjectNode();
        answer.putArray("errors").addObject().put("code", code).put("message", message);
        return answer;
    }

    /**
     * Moves the amount between the registered accounts at the tiles fromAccount and toAccount.
     * A transfer of more than half the available balance is answered with a warning until it
     * comes back with the warnOverride given.
     */
    private synchronized ObjectNode quickPay(String body) {
        Map<String, String> form = BankBackEnd.form(body);
        Registration registration = registration(form.get("token"));
        if (registration == null) {
            return payError("E20000009", "Quick transfer is not set up on this device. Please set up quick balance again.");
        }
        BankData.Customer customer = data.sessionCustomer(form.get("sessionId"));
        if (customer == null || !customer.can.equals(registration.can)) {
            return payError("E20000010", "Your logon for this transfer has expired. Please start over.");
        }
        if (!registration.allowQuickPay) {
            return payError("E20000005", "Quick transfers are turned off for these accounts.");
        }
        if (riskDenied.contains(customer.can)) {
            return payError("E30000001", "We can't complete this transfer. Please call us.");
        }
        if (riskChallenged.contains(customer.can)) {
            return payError("E30000002", "Please log on to confirm this transfer.");
        }
        int from;
        int to;
        try {
            from = Integer.parseInt(form.get("fromAccount"));
            to = Integer.parseInt(form.get("toAccount"));
        } catch (NumberFormatException e) {
            return payError("E20000001", "Something went wrong. Please try again later.");
        }
        if (from < 0 || to < 0 || from >= registration.settings.size() || to >= registration.settings.size()) {
            return payError("E20000001", "Something went wrong. Please try again later.");
        }
        if (from == to) {
            return payError("E20000007", "You can't transfer between these accounts.");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.get("amount"));
        } catch (NumberFormatException | NullPointerException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return payError("E20000002", "Enter an amount more than $0.00.");
        }
        BankData.Account source = customer.accounts.get(registration.settings.get(from).accountIndex);
        BankData.Account target = customer.accounts.get(registration.settings.get(to).accountIndex);
        if (amount.compareTo(source.balance) > 0) {
            return payError("E20000003", "There isn't enough money in " + source.name + ".");
        }
        if (!java.time.LocalDate.now().equals(today)) {
            today = java.time.LocalDate.now();
            transferredToday.clear();
        }
        BigDecimal total = transferredToday.getOrDefault(customer.can, BigDecimal.ZERO).add(amount);
        if (total.compareTo(DAILY_LIMIT) > 0) {
            return payError("E20000004", "This transfer is over your daily quick transfer limit.");
        }
        if (amount.multiply(BigDecimal.valueOf(2)).compareTo(source.balance) > 0 && !"Y".equals(form.get("warnOverride"))) {
            return mapper.createObjectNode()
                    .put("warnMessage", "This transfer is more than half of the balance of " + source.name + ".")
                    .put("warnOverride", "Y");
        }
        source.balance = source.balance.subtract(amount);
        target.balance = target.balance.add(amount);
        transferredToday.put(customer.can, total);
        java.time.LocalDateTime now = java.time.LocalDateTime.now().withNano(0);
        String date = now.toLocalDate().toString();
        source.activities.add(0, new String[] {"Quick transfer to " + target.name, amount.negate().toPlainString(), date, "false"});
        target.activities.add(0, new String[] {"Quick transfer from " + source.name, amount.toPlainString(), date, "false"});
        receipts++;
        return mapper.createObjectNode()
                .put("amt", amount.toPlainString())
                .put("tranDateTime", now.toString().length() == 16 ? now + ":00" : now.toString())
                .put("receiptNumber", String.format(java.util.Locale.ROOT, "QT%08d", receipts));
    }

    /** An account as the app reads it; "105 123 456789" gives BSB 105-123 and number 456789. */
    private ObjectNode account(BankData.Account account, int index) {
        ObjectNode node = mapper.createObjectNode()
                .put("accountIndex", Integer.toString(index))
                .put("accountAlias", account.name)
                .put("balance", account.balance.toPlainString())
                .put("availableBalance", account.balance.toPlainString())
                .put("available", true);
        Matcher matcher = BSB_NUMBER.matcher(account.number);
        if (matcher.matches()) {
            String bsb = matcher.group(1) + "-" + matcher.group(2);
            node.put("bsb", bsb).put("bsbDisp", bsb).put("accountNumber", matcher.group(3))
                    .put("accountNumberDisp", matcher.group(3))
                    .put("shareSubject", account.name + " details")
                    .put("shareBody", "BSB " + bsb + " Account " + matcher.group(3));
        } else {
            node.put("accountNumber", account.number);
        }
        return node;
    }
}
