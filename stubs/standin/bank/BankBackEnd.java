/*
 * Stand-in for the bank's back end, which cannot be reached from here: a small HTTP server on
 * 127.0.0.1 (a free port) over in-memory data. It serves the remote config files that
 * ConfigBootstrapper fetches (GET <config url><environment>/<brand_package>.xml, answering 304
 * when If-Modified-Since is not older than the file's last change). Further endpoints are added
 * as contexts of their own on the same server, over the shared records of BankData. Like the bank's
 * Akamai edge, it can block the requests to a path (block).
 */
package standin.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BankBackEnd implements Closeable {

    /** The config served for the production environment and brand unless a test publishes another. */
    public static final String DEFAULT_CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>update.friendly</key><string>disabled</string>"
            + "<key>logon.uplift</key><string>enabled</string>"
            + "<key>kMSiteURL</key><string>/mobile/home</string>"
            + "<key>kRegistrationURL</key><string>/mobile/register</string>"
            + "<key>kBecomeACustomerURL</key><string>/mobile/become-a-customer</string>"
            + "<key>kFelixAuPause</key><string>,</string><key>kFelixOsPause</key><string>,,</string>"
            + "<key>kSLMobileBankingLaunchMB3URL</key><string>/mobile/launch</string>"
            + "</dict></plist>";

    /** A config file and the time of its last change (whole seconds, as HTTP dates carry). */
    private static final class ConfigFile {
        final byte[] content;
        final Instant lastModified;

        ConfigFile(byte[] content, Instant lastModified) {
            this.content = content;
            this.lastModified = lastModified;
        }
    }

    private final HttpServer server;
    /** The customers, accounts and sessions that every endpoint shares. */
    private final BankData data = new BankData();
    /** Config files by "<environment>/<brand_package>.xml". */
    private final Map<String, ConfigFile> configs = new ConcurrentHashMap<>();

    private BankBackEnd(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 and a free port. */
    public static BankBackEnd start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BankBackEnd backEnd = new BankBackEnd(server);
        server.createContext("/", backEnd::serveConfig);
        backEnd.putConfig("prod", "bsa", DEFAULT_CONFIG);
        ContentEndpoints.install(backEnd, server);
        ProductEndpoints.install(server);
        IdcEndpoints.install(server, backEnd.data);
        QuickBalanceEndpoints.install(server, backEnd.data);
        PushEndpoints.install(server, backEnd.data);
        ConnectEndpoints.install(server, backEnd.data);
        LogonEndpoints.install(server, backEnd.data);
        WebEndpoints.install(server, backEnd.data, backEnd::serveConfig);
        ChatTokenEndpoints.install(server, backEnd.data);
        StatusReportEndpoints.install(server, backEnd.data);
        server.start();
        return backEnd;
    }

    public BankData getData() {
        return data;
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The server's base URL, http://127.0.0.1:<port>/. */
    public String getUrl() {
        return "http://" + getHost() + ":" + getPort() + "/";
    }

    /** Publishes (or replaces) the config file of an environment and brand; it changes now. */
    public void putConfig(String environment, String brandPackage, String xml) {
        configs.put(environment + "/" + brandPackage + ".xml",
                new ConfigFile(xml.getBytes(StandardCharsets.UTF_8), Instant.now().truncatedTo(ChronoUnit.SECONDS)));
    }

    /**
     * From now on the edge in front of the back end blocks every request to path (and below it), as
     * Akamai does: 403 with a JSON body carrying the block's reference (wbcErrorId, wbcErrorClient).
     */
    public void block(String path, String errorId, String client) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException noEndpointAtPath) {
            // the path lies below an endpoint's prefix: the more specific context answers first
        }
        byte[] body = ("{\"wbcErrorId\":\"" + errorId + "\",\"wbcErrorClient\":\"" + client + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private void serveConfig(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] segments = path.split("/");
            ConfigFile file = null;
            if ("GET".equals(exchange.getRequestMethod()) && segments.length >= 2) {
                file = configs.get(segments[segments.length - 2] + "/" + segments[segments.length - 1]);
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(file.lastModified, ZoneOffset.UTC)));
            Instant since = parseDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
            if (since != null && !since.isBefore(file.lastModified)) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, file.content.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(file.content);
            }
        } finally {
            exchange.close();
        }
    }

    /** The fields of a form body or query string; empty pairs are skipped, a name without '=' has "". */
    public static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static Instant parseDate(String httpDate) {
        if (httpDate == null || httpDate.isEmpty()) {
            return null;
        }
        try {
            return ZonedDateTime.parse(httpDate, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
