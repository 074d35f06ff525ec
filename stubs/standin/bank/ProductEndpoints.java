/*
 * Stand-in for the bank's product content service, part of the bank back-end stand-in: it serves
 * the products serialiser JSON (GET /_services/serialiser/mobileapp/<brand>.serialise.json) and
 * the product style sheet (GET /content/dam/<brand>/externalised-configs/css/<brand>-sme-android-mobile.css)
 * with Last-Modified, answering 304 when If-Modified-Since is not older than the document's last
 * change. The app asks for both over https on the brand's www host, so besides the plain contexts
 * on the back end's server there is a tunnel port for the https proxy setting
 * (https.proxyHost/https.proxyPort): it accepts CONNECT, ends TLS with a certificate made for the
 * brand hosts at start (keytool) and passes the requests on to the back end's server. A device
 * trusts that certificate through trustingSocketFactory().
 */
package standin.bank;

import standin.SelfSigned;
import standin.Tunnel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class ProductEndpoints {

    public static final String PRODUCTS_PATH = "/_services/serialiser/mobileapp/bsa.serialise.json";
    public static final String CSS_PATH = "/content/dam/bsa/externalised-configs/css/bsa-sme-android-mobile.css";

    /** The product catalogue served unless a test publishes another. */
    public static final String DEFAULT_PRODUCTS = "{\"products\":{\"newpersonal_v2\":{"
            + "\"bankaccounts\":{\"title\":\"Bank accounts\",\"productNodeType\":\"bankaccounts\",\"familySkill\":\"personal_banking\","
            + "\"everyday\":{\"title\":\"Everyday Account\",\"subtitle\":\"An account for every day\",\"productNodeType\":\"product\","
            + "\"features\":{\"title\":\"Features\",\"productNodeType\":\"features\",\"tabHtmlContent\":\"<p>No monthly account fee.</p>\"},"
            + "\"essentials\":{\"title\":\"Rates\",\"productNodeType\":\"essentials\",\"rates\":{\"title\":\"Interest rates\",\"subtitle\":\"View rates\","
            + "\"productNodeType\":\"rates\",\"tabHtmlContent\":\"<p>Interest rate 0.55% p.a.</p>\"}},"
            + "\"fees\":{\"title\":\"Fees\",\"productNodeType\":\"fees\",\"tabHtmlContent\":\"<p>Overseas ATM fee $5</p>\"},"
            + "\"apply\":{\"title\":\"Open it online\",\"subtitle\":\"Apply now\",\"productNodeType\":\"apply\","
            + "\"productDetailUrl\":\"/personal/everyday\",\"productApplyUrl\":\"https://oao.brandthree.example/apply/everyday\"},"
            + "\"terms\":{\"title\":\"Terms\",\"productNodeType\":\"terms\",\"tabHtmlContent\":\"<p>Fees and charges apply.</p>\"},"
            + "\"image\":{\"productNodeType\":\"image_top\",\"tile\":{\"title\":\"Everyday Account\",\"subtitle\":\"Open in minutes\"}},"
            + "\"contact\":{\"title\":\"13 13 76\",\"productNodeType\":\"contactno\"}},"
            + "\"saver\":{\"title\":\"Saver Account\",\"productNodeType\":\"product\","
            + "\"features\":{\"title\":\"Features\",\"productNodeType\":\"features\",\"tabHtmlContent\":\"<p>Bonus interest.</p>\"}}},"
            + "\"creditcards\":{\"title\":\"Credit cards\",\"productNodeType\":\"creditcards\",\"familySkill\":\"NoSkill\","
            + "\"lowrate\":{\"title\":\"Low Rate Card\",\"productNodeType\":\"product\","
            + "\"features\":{\"title\":\"Features\",\"productNodeType\":\"features\",\"tabHtmlContent\":\"<p>A low purchase rate.</p>\"},"
            + "\"apply\":{\"title\":\"Apply online\",\"subtitle\":\"Apply now\",\"productNodeType\":\"apply\","
            + "\"productDetailUrl\":\"/personal/lowrate\",\"productApplyUrl\":\"\"}}}}},"
            + "\"promotions\":{\"newpersonal_v2\":{}}}";

    /** The product style sheet served unless a test publishes another. */
    public static final String DEFAULT_CSS = ".product-details{font-family:sans-serif;color:#333333}"
            + ".terms{font-size:12px;color:#666666}";

    private static final Map<Integer, ProductEndpoints> INSTALLED = new ConcurrentHashMap<>();
    private static SSLContext serverTls;
    private static KeyStore certificate;

    /** A document and the time of its last change (whole seconds, as HTTP dates carry). */
    private static final class Document {
        final byte[] content;
        final String contentType;
        final Instant lastModified;

        Document(String content, String contentType) {
            this.content = content.getBytes(StandardCharsets.UTF_8);
            this.contentType = contentType;
            this.lastModified = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        }
    }

    private final Map<String, Document> documents = new ConcurrentHashMap<>();
    /** The status of every answer given, in order, as "<path> <status>". */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final int serverPort;
    private ServerSocket tunnel;

    private ProductEndpoints(int serverPort) {
        this.serverPort = serverPort;
    }

    /** Adds the product contexts to the back end's server and opens the https tunnel. */
    public static ProductEndpoints install(HttpServer server) throws IOException {
        ProductEndpoints endpoints = new ProductEndpoints(server.getAddress().getPort());
        endpoints.putProducts(DEFAULT_PRODUCTS);
        endpoints.putCss(DEFAULT_CSS);
        server.createContext("/_services/serialiser/mobileapp/", endpoints::serve);
        server.createContext("/content/dam/", endpoints::serve);
        endpoints.openTunnel();
        INSTALLED.put(endpoints.serverPort, endpoints);
        return endpoints;
    }

    /** The product endpoints of the back end listening on that port. */
    public static ProductEndpoints at(int backEndPort) {
        return INSTALLED.get(backEndPort);
    }

    /** Publishes (or replaces) the product catalogue; it changes now. */
    public void putProducts(String json) {
        documents.put(PRODUCTS_PATH, new Document(json, "application/json; charset=utf-8"));
    }

    /** Publishes (or replaces) the style sheet; it changes now. */
    public void putCss(String css) {
        documents.put(CSS_PATH, new Document(css, "text/css; charset=utf-8"));
    }

    public List<String> getAnswers() {
        return answers;
    }

    /** The port to give as https.proxyPort (host 127.0.0.1). */
    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    /** Sockets that trust the stand-in's certificate, as a device with it installed does. */
    public static SSLSocketFactory trustingSocketFactory() {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", certificate().getCertificate("standin"));
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Document document = "GET".equals(exchange.getRequestMethod()) ? documents.get(path) : null;
            if (document == null) {
                answer(exchange, path, 404);
                return;
            }
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(document.lastModified, ZoneOffset.UTC)));
            Instant since = parseDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
            if (since != null && !since.isBefore(document.lastModified)) {
                answer(exchange, path, 304);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", document.contentType);
            answers.add(path + " 200");
            exchange.sendResponseHeaders(200, document.content.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(document.content);
            }
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, int status) throws IOException {
        answers.add(path + " " + status);
        exchange.sendResponseHeaders(status, -1);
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

    // --- the https tunnel ---

    private void openTunnel() throws IOException {
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    Thread connection = new Thread(() -> relay(client), "product-tunnel");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "product-tunnel-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** CONNECT host:port, then TLS as that host, then the plain requests go on to the server. */
    private void relay(Socket client) {
        try (Socket raw = client) {
            String head = Tunnel.readHead(raw.getInputStream());
            String[] request = head.split("\r")[0].split(" ");
            OutputStream toClient = raw.getOutputStream();
            if (request.length < 2 || !"CONNECT".equals(request[0])) {
                toClient.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            toClient.flush();
            String host = request[1].contains(":") ? request[1].substring(0, request[1].lastIndexOf(':')) : request[1];
            try (SSLSocket tls = (SSLSocket) serverTls().getSocketFactory().createSocket(raw, host, raw.getPort(), true);
                 Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
                tls.setUseClientMode(false);
                tls.startHandshake();
                Thread up = new Thread(() -> Tunnel.pump(tls, server), "product-tunnel-up");
                up.setDaemon(true);
                up.start();
                Tunnel.pump(server, tls);
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private static synchronized SSLContext serverTls() throws Exception {
        if (serverTls == null) {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(certificate(), "standin".toCharArray());
            serverTls = SSLContext.getInstance("TLS");
            serverTls.init(keys.getKeyManagers(), null, null);
        }
        return serverTls;
    }

    /** A key pair and self-signed certificate for the brand hosts, made once with the JDK's keytool. */
    private static synchronized KeyStore certificate() throws Exception {
        if (certificate == null) {
            certificate = SelfSigned.make("CN=www.brandthree.example", "dns:www.brandthree.example,dns:brandthree.example");
        }
        return certificate;
    }
}
