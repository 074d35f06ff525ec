/*
 * Stand-in for the chat service's servers, which cannot be reached from here: one small local
 * server on 127.0.0.1 (free ports) over in-memory records. Its https side answers the domain
 * directory (CSDS), the identity provider, LPTag's taglets, the SDK configuration (androidConfig.json),
 * the account configuration (accountproperties, le-connectors, le-users) and /events; its directory
 * names its own 127.0.0.1 address for every service, and its wss side is the messaging socket.
 * The hosts the app names itself (csds_url, lptag_domain) reach it through the https proxy setting
 * (https.proxyHost=127.0.0.1, https.proxyPort=getTunnelPort()), which passes the TLS through.
 * A device trusts its certificate (made at start with the JDK's keytool) through sslContext().
 */
package standin.chat;

import standin.SelfSigned;
import standin.Tunnel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class ChatServer implements Closeable {
    /** The services the directory names; each is this server's https address, the socket its wss one. */
    static final String[] SERVICES = {"idp", "acCdnDomain", "leCdnDomain", "eventManager", "smt", "loggos",
            "tokenizer", "swift", "pusher"};
    static final ObjectMapper JSON = new ObjectMapper();
    private static KeyStore certificate;
    private static SSLContext tls;

    /** One brand's account at the chat service. */
    public static final class Account {
        public final String id;
        /** The brand's key for the tokens its back end issues (HS256). */
        public final byte[] connectorKey = new byte[32];
        public volatile boolean autoMessages;
        /** When set, LPTag asks for a retry instead of answering its features. */
        public volatile int retryTimeout;
        public volatile int retryMax;
        public final Map<String, ObjectNode> agents = new ConcurrentHashMap<>();
        /** Consumer id by the brand's own id of the customer (its token's sub). */
        final Map<String, String> consumers = new ConcurrentHashMap<>();
        /** Anonymous users by id, with when they were made (s); one older than the retention is expired (2001). */
        final Map<String, Long> anonymous = new ConcurrentHashMap<>();
        /** How long an anonymous user is kept (s). */
        public volatile long anonymousRetentionSeconds = 3600;
        /** The messages consumers published, by event id. */
        public final Map<String, ObjectNode> published = new ConcurrentHashMap<>();
        /** Each conversation's consumer (a conversation's main dialog bears its id). */
        public final Map<String, String> conversations = new ConcurrentHashMap<>();
        /** The last sequence of each dialog. */
        final Map<String, Integer> sequences = new ConcurrentHashMap<>();
        /** How many messages the agents wrote in each live conversation. */
        final Map<String, Integer> agentMessages = new ConcurrentHashMap<>();

        int nextSequence(String dialogId) {
            return sequences.merge(dialogId, 0, (last, none) -> last + 1);
        }

        Account(String id) {
            this.id = id;
            new SecureRandom().nextBytes(connectorKey);
        }

        /** Adds an agent (le-users record). */
        public void addAgent(String agentId, String firstName, String lastName, String nickname, String avatarUrl) {
            ObjectNode agent = JSON.createObjectNode();
            agent.put("id", agentId).put("firstName", firstName).put("lastName", lastName)
                    .put("displayName", nickname).put("nickname", nickname).put("avatarUrl", avatarUrl)
                    .put("employeeId", "E" + agentId).put("jitId", "");
            agents.put(agentId, agent);
        }
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The minimum SDK version androidConfig.json names. */
    public volatile String minSdkVersion = "5.0.0";
    public volatile boolean photoSharing = true;
    /** While set, the identity provider answers 503. */
    public volatile boolean idpDown;
    /** How long the messaging tokens the identity provider issues are valid (s). */
    public volatile long tokenLifetimeSeconds = 3600;
    /** Every request line the https side answered, with its status. */
    public final List<String> answers = new CopyOnWriteArrayList<>();
    /** The event lists posted to /events. */
    public final List<JsonNode> events = new CopyOnWriteArrayList<>();
    private final byte[] idpKey = new byte[32];
    private final HttpsServer https;
    private final ServerSocket tunnel;
    final MessagingSocket socket;

    private ChatServer() throws Exception {
        new SecureRandom().nextBytes(idpKey);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::serve);
        FileStorage.install(this, https);
        FormEndpoints.install(this, https);
        CobrowseEndpoints.install(this, https);
        https.start();
        socket = new MessagingSocket(this);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptTunnels, "chat-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static ChatServer start() {
        try {
            return new ChatServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Account account(String accountId) {
        return accounts.computeIfAbsent(accountId, Account::new);
    }

    public String getHost() {
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    public MessagingSocket getSocket() {
        return socket;
    }

    /** A token of the brand's back end for its customer, valid for lifetimeSeconds (may be negative). */
    public String brandToken(String accountId, String customerId, long lifetimeSeconds) {
        ObjectNode claims = JSON.createObjectNode();
        long now = System.currentTimeMillis() / 1000;
        claims.put("sub", customerId).put("iss", accountId).put("iat", now).put("exp", now + lifetimeSeconds);
        return sign(claims, account(accountId).connectorKey);
    }

    /** The consumer id the identity provider gave the brand's customer, or null. */
    public String consumerOf(String accountId, String customerId) {
        return account(accountId).consumers.get(customerId);
    }

    // --- https ---

    private static final Pattern CSDS = Pattern.compile("/csdr/account/([^/]+)/service/baseURI\\.json");
    private static final Pattern IDP = Pattern.compile("/api/account/([^/]+)/(anonymous/authorize|signup|app/([^/]+)/authenticate)");
    private static final Pattern TAGLETS = Pattern.compile("/lptag/api/account/([^/]+)/configuration/applications/taglets/");
    private static final Pattern CONFIG = Pattern.compile("/api/account/([^/]+)/configuration/(setting/accountproperties|le-connectors/all-connectors|le-users/users/([^/]+))");
    private static final Pattern EVENTS = Pattern.compile("/api/account/([^/]+)/events");
    private static final Pattern PUSHER = Pattern.compile("/api/account/([^/]+)/device/unread-messages");

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        String body = "";
        try {
            JsonNode request = "POST".equals(exchange.getRequestMethod()) || "PUT".equals(exchange.getRequestMethod())
                    ? readJson(exchange.getRequestBody()) : null;
            Matcher m;
            if ((m = CSDS.matcher(path)).matches()) {
                ObjectNode answer = JSON.createObjectNode();
                for (String service : SERVICES) {
                    answer.withArray("baseURIs").addObject().put("service", service).put("account", m.group(1)).put("baseURI", getHost());
                }
                answer.withArray("baseURIs").addObject().put("service", "asyncMessagingEnt").put("account", m.group(1))
                        .put("baseURI", "127.0.0.1:" + socket.getPort());
                addTelemetryDomain(answer, m.group(1));
                status = 200;
                body = answer.toString();
            } else if ((m = IDP.matcher(path)).matches()) {
                String[] result = idp(account(m.group(1)), m.group(2), m.group(3), request);
                status = Integer.parseInt(result[0]);
                body = result[1];
            } else if ((m = TAGLETS.matcher(path)).matches()) {
                Account account = account(m.group(1));
                ObjectNode answer = JSON.createObjectNode();
                if (account.retryMax > 0) {
                    answer.putObject("retry").put("timeout", account.retryTimeout).put("maxRetries", account.retryMax);
                } else {
                    answer.putObject("features").put("Messaging.Auto_Messages", account.autoMessages);
                }
                status = 200;
                body = answer.toString();
            } else if ("/mobile/configuration/androidConfig.json".equals(path)) {
                status = 200;
                body = JSON.createObjectNode().put("enablePhotoSharing", photoSharing)
                        .put("android_SDK_min_version", minSdkVersion).toString();
            } else if ((m = CONFIG.matcher(path)).matches()) {
                Account account = account(m.group(1));
                if (m.group(3) != null) {
                    ObjectNode agent = account.agents.get(m.group(3));
                    status = agent == null ? 404 : 200;
                    body = agent == null ? "" : agent.toString();
                } else if (m.group(2).startsWith("setting")) {
                    status = 200;
                    body = JSON.createObjectNode().put("id", "le.general.accountproperties").put("accountId", account.id).toString();
                } else {
                    status = 200;
                    body = JSON.createArrayNode().add(JSON.createObjectNode().put("id", account.id + "-connector")
                            .put("type", 1)).toString();
                }
            } else if ((m = PUSHER.matcher(path)).matches()) {
                // The pusher: the agents' messages in each of the token's consumer's conversations; the
                // app sends no read receipt, so none is taken off.
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                JsonNode claims = auth == null || auth.length() < 7 ? null : consumerClaims(auth.substring(7));
                status = claims == null ? 401 : 200;
                if (claims != null) {
                    Account account = account(m.group(1));
                    ObjectNode counts = socket.history.agentMessages(account.id, claims.path("lp.ext").path("sub").asText());
                    account.conversations.forEach((conversation, consumer) -> {
                        if (consumer.equals(claims.path("sub").asText())) {
                            counts.put(conversation, account.agentMessages.getOrDefault(conversation, 0));
                        }
                    });
                    body = counts.toString();
                }
            } else if ((m = EVENTS.matcher(path)).matches() && request != null) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                status = auth != null && auth.startsWith("Bearer ") && verify(auth.substring(7), idpKey) != null ? 200 : 401;
                if (status == 200) {
                    events.add(request);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "";
        }
        answers.add(exchange.getRequestMethod() + " " + path + " " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** The identity provider: status and body. */
    private String[] idp(Account account, String action, String app, JsonNode request) {
        if (idpDown) {
            return new String[]{"503", "{\"error\":\"service unavailable\"}"};
        }
        long now = System.currentTimeMillis() / 1000;
        if ("anonymous/authorize".equals(action)) {
            String user = UUID.randomUUID().toString();
            account.anonymous.put(user, now);
            ObjectNode claims = JSON.createObjectNode().put("sub", user).put("anonymous", true).put("iat", now);
            return new String[]{"200", JSON.createObjectNode().put("token", sign(claims, idpKey)).toString()};
        }
        if ("signup".equals(action)) {
            ObjectNode claims = JSON.createObjectNode().put("sub", UUID.randomUUID().toString()).put("iat", now)
                    .put("exp", now + 3600);
            return new String[]{"200", JSON.createObjectNode().put("jwt", sign(claims, account.connectorKey)).toString()};
        }
        String idToken = request == null ? null : request.path("id_token").asText(null);
        if (idToken == null) {
            return error(400, 1001, "missing id_token");
        }
        if (request.hasNonNull("lp_jwt")) {
            // A step-up proves the earlier consumer with its messaging token, which must still be valid.
            JsonNode earlier = verify(request.path("lp_jwt").asText(), idpKey);
            if (earlier == null || earlier.path("exp").asLong(0) < now) {
                return error(401, 1012, "token expired");
            }
        }
        JsonNode anon = verify(idToken, idpKey);
        String consumer;
        String original;
        if (anon != null && anon.path("anonymous").asBoolean(false)) {
            String user = anon.path("sub").asText();
            Long made = account.anonymous.get(user);
            if (made == null || now >= made + account.anonymousRetentionSeconds) {
                return error(401, 2001, "user expired (2001)");
            }
            consumer = user;
            original = user;
        } else {
            JsonNode claims = verify(idToken, account.connectorKey);
            if (claims == null) {
                return error(401, 1005, "invalid token");
            }
            if (claims.path("exp").asLong(0) < now) {
                return error(401, 1012, "token expired");
            }
            original = claims.path("sub").asText();
            consumer = account.consumers.computeIfAbsent(original, c -> UUID.randomUUID().toString());
        }
        ObjectNode claims = JSON.createObjectNode().put("sub", consumer).put("iat", now).put("exp", now + tokenLifetimeSeconds);
        claims.putObject("lp.ext").put("sub", original).put("iss", account.id);
        return new String[]{"200", JSON.createObjectNode().put("token", sign(claims, idpKey)).toString()};
    }

    private static String[] error(int status, int internalCode, String message) {
        return new String[]{String.valueOf(status), JSON.createObjectNode().put("error", message)
                .put("internalErrorCode", internalCode).toString()};
    }

    /** The claims of a messaging token this server issued and still accepts, or null. */
    JsonNode consumerClaims(String token) {
        JsonNode claims = verify(token, idpKey);
        return claims == null || claims.path("exp").asLong(0) < System.currentTimeMillis() / 1000 ? null : claims;
    }

    static String sign(ObjectNode claims, byte[] key) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + base64.encodeToString(mac(unsigned, key));
    }

    /** The claims when the token is signed with the key, else null. */
    static JsonNode verify(String token, byte[] key) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        byte[] expected = mac(parts[0] + "." + parts[1], key);
        try {
            if (!java.security.MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            return JSON.readTree(Base64.getUrlDecoder().decode(parts[1]));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] mac(String text, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonNode readJson(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        return bytes.length == 0 ? null : JSON.readTree(bytes);
    }

    // --- the https proxy's tunnel: CONNECT host:port, then the bytes go on to the https side ---

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread relay = new Thread(() -> relay(client), "chat-tunnel-relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket raw = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            String head = Tunnel.readHead(raw.getInputStream());
            OutputStream toClient = raw.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                toClient.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            toClient.flush();
            Thread up = new Thread(() -> Tunnel.pump(raw, server), "chat-tunnel-up");
            up.setDaemon(true);
            up.start();
            Tunnel.pump(server, raw);
        } catch (IOException e) {
            // the client went away
        }
    }

    // --- TLS ---

    /** TLS for the server, and for a device that trusts the stand-in's certificate. */
    public static synchronized SSLContext sslContext() {
        try {
            if (tls == null) {
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(certificate(), "standin".toCharArray());
                tls = SSLContext.getInstance("TLS");
                tls.init(keys.getKeyManagers(), new javax.net.ssl.TrustManager[]{trustManager()}, null);
            }
            return tls;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static X509TrustManager trustManager() {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("standin", certificate().getCertificate("standin"));
            trust.init(trusted);
            return (X509TrustManager) trust.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A key pair and self-signed certificate for the chat hosts and 127.0.0.1, made once with keytool. */
    private static synchronized KeyStore certificate() throws Exception {
        if (certificate == null) {
            certificate = SelfSigned.make("CN=evdedex.net", "dns:evdedex.net,dns:*.evdedex.net,ip:127.0.0.1");
        }
        return certificate;
    }

    @Override
    public void close() {
        https.stop(0);
        socket.close();
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // The trace domain in the directory
    /** The collector's domain the directory names as otelDomainConsumerSdk; null (the default) names none. */
    public volatile String telemetryDomain;

    private void addTelemetryDomain(ObjectNode answer, String accountId) {
        if (telemetryDomain != null) {
            answer.withArray("baseURIs").addObject().put("service", "otelDomainConsumerSdk").put("account", accountId)
                    .put("baseURI", telemetryDomain);
        }
    }
}
