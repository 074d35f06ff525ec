/*
 * Stand-in for the bank's digital card details (IDC) service, on the BankBackEnd server:
 * POST /services/idc/getCustomerToken issues a customer token for the device's EC P-384 key (the
 * request signed ES384 with it) and sends the card issuer's RSA key, signed SHA512withRSA with the
 * ISG key; POST /services/idc/getDigitalCardDetails checks the signed device payload, encrypts the
 * card for the device's key (ECDH with a new issuer EC key, the first 32 bytes of the secret as the
 * AES-GCM key) and signs the answer RS512 with the issuer key. Both answer {data} or {errors}.
 * Its keys are its own: a test reads the ISG public key here to trust it in place of the app's.
 */
package standin.bank;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class IdcEndpoints {

    /** A customer's card. */
    public static final class Card {
        public final String pan;
        public final String cvv;
        public final String expiryDate;
        public final String description;

        public Card(String pan, String cvv, String expiryDate, String description) {
            this.pan = pan;
            this.cvv = cvv;
            this.expiryDate = expiryDate;
            this.description = description;
        }
    }

    /** An issued customer token: whose it is and the device key it was issued for. */
    private static final class Token {
        final String can;
        final PublicKey deviceKey;

        Token(String can, PublicKey deviceKey) {
            this.can = can;
            this.deviceKey = deviceKey;
        }
    }

    private static final Map<BankData, IdcEndpoints> INSTALLED = Collections.synchronizedMap(new WeakHashMap<>());
    /** Writes JSON exactly as the signed texts are laid out: in order, nulls kept, nothing escaped. */
    private static final Gson SIGNED = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Base64.Encoder B64 = Base64.getUrlEncoder();
    private static final Base64.Decoder B64D = Base64.getUrlDecoder();

    private final BankData data;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair isgKey;
    private volatile KeyPair issuerKey;
    private volatile long issuerKeyIssued;
    private final Map<String, List<Card>> cards = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();

    private IdcEndpoints(BankData data) throws GeneralSecurityException {
        this.data = data;
        isgKey = rsaKeyPair();
        rotateIssuerKey();
        addCard("12345678", new Card("4564123456781234", "123", "12/29", "Credit Card"));
    }

    /** Registers the endpoints on the server, over the back end's records. */
    public static void install(HttpServer server, BankData data) {
        try {
            IdcEndpoints endpoints = new IdcEndpoints(data);
            server.createContext("/services/idc/getCustomerToken", endpoints::serveToken);
            server.createContext("/services/idc/getDigitalCardDetails", endpoints::serveCardDetails);
            INSTALLED.put(data, endpoints);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The endpoints installed over these records. */
    public static IdcEndpoints of(BankData data) {
        return INSTALLED.get(data);
    }

    /** The ISG public key that signs the issuer key (X.509 encoding). */
    public PublicKey getIsgPublicKey() {
        return isgKey.getPublic();
    }

    /** The issuer key has expired: a new one signs from now on; tokens issued before carry the old one. */
    public void rotateIssuerKey() throws GeneralSecurityException {
        issuerKey = rsaKeyPair();
        issuerKeyIssued = System.currentTimeMillis();
    }

    public long getIssuerKeyIssued() {
        return issuerKeyIssued;
    }

    public void addCard(String can, Card card) {
        cards.computeIfAbsent(can, key -> Collections.synchronizedList(new ArrayList<>())).add(card);
    }

    private static KeyPair rsaKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private void serveToken(HttpExchange exchange) throws IOException {
        try {
            JsonObject request = readPost(exchange);
            BankData.Customer customer = request == null ? null : data.sessionCustomer(string(request, "apSessionId"));
            if (customer == null) {
                answer(exchange, error("IDC0001", "Session not valid"));
                return;
            }
            JsonObject payload = request.getAsJsonObject("devicePayload");
            JsonObject jwk = payload == null ? null : payload.getAsJsonObject("devicePublicKey");
            PublicKey deviceKey = jwk == null ? null : ecKey(string(jwk, "x"), string(jwk, "y"));
            if (deviceKey == null || !verifyDevice(request, payload, deviceKey)) {
                answer(exchange, error("IDC0002", "Device signature not valid"));
                return;
            }
            byte[] tokenBytes = new byte[32];
            random.nextBytes(tokenBytes);
            String customerToken = Base64.getUrlEncoder().withoutPadding().encodeToString(tokenBytes);
            tokens.put(customerToken, new Token(customer.can, deviceKey));

            RSAPublicKey issuer = (RSAPublicKey) issuerKey.getPublic();
            byte[] n = issuer.getModulus().toByteArray();
            byte[] e = issuer.getPublicExponent().toByteArray();
            // Signed: the modulus less its first (sign) byte, a zero byte, the exponent.
            ByteBuffer signed = ByteBuffer.allocate(n.length + e.length);
            signed.put(n, 1, n.length - 1).put((byte) 0).put(e);
            Map<String, Object> publicKey = new LinkedHashMap<>();
            publicKey.put("n", B64.encodeToString(n));
            publicKey.put("e", B64.encodeToString(e));
            Map<String, Object> certificatePayload = new LinkedHashMap<>();
            certificatePayload.put("issueDate", issuerKeyIssued);
            certificatePayload.put("publicKey", publicKey);
            Map<String, Object> certificate = new LinkedHashMap<>();
            certificate.put("payload", certificatePayload);
            certificate.put("signature", B64.encodeToString(sign("SHA512withRSA", isgKey, signed.array())));
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("customerToken", customerToken);
            token.put("cardIssuerPublicCertificate", certificate);
            answer(exchange, Collections.singletonMap("data", token));
        } catch (GeneralSecurityException | RuntimeException e) {
            answer(exchange, error("IDC0009", "Request not valid: " + e.getMessage()));
        }
    }

    private void serveCardDetails(HttpExchange exchange) throws IOException {
        try {
            JsonObject request = readPost(exchange);
            BankData.Customer customer = request == null ? null : data.sessionCustomer(string(request, "apSessionId"));
            if (customer == null) {
                answer(exchange, error("IDC0001", "Session not valid"));
                return;
            }
            if (!"1".equals(exchange.getRequestHeaders().getFirst("X-Client-API-Version"))) {
                answer(exchange, error("IDC0005", "Client API version not supported"));
                return;
            }
            JsonObject devicePayload = request.getAsJsonObject("devicePayload");
            Token token = devicePayload == null ? null : tokens.get(string(devicePayload, "customerToken"));
            if (token == null || !token.can.equals(customer.can)) {
                answer(exchange, error("IDC0003", "Customer token not known"));
                return;
            }
            // Signed: the customer token and the request date (a number), in this order.
            JsonObject signedPayload = new JsonObject();
            signedPayload.addProperty("customerToken", string(devicePayload, "customerToken"));
            signedPayload.addProperty("deviceRequestDate", Long.parseLong(string(devicePayload, "deviceRequestDate")));
            if (!verifyDevice(request, signedPayload, token.deviceKey)) {
                answer(exchange, error("IDC0002", "Device signature not valid"));
                return;
            }
            List<Card> customerCards = cards.getOrDefault(customer.can, Collections.emptyList());
            int index = parseIndex(string(request, "cardIndex"));
            if (index < 0 || index >= customerCards.size()) {
                answer(exchange, error("IDC0004", "Card not found"));
                return;
            }
            Card card = customerCards.get(index);
            answer(exchange, Collections.singletonMap("data", cardDetails(customer, card, token.deviceKey)));
        } catch (GeneralSecurityException | RuntimeException e) {
            answer(exchange, error("IDC0009", "Request not valid: " + e.getMessage()));
        }
    }

    private Map<String, Object> cardDetails(BankData.Customer customer, Card card, PublicKey deviceKey) throws GeneralSecurityException {
        Map<String, Object> customerData = new LinkedHashMap<>();
        customerData.put("PAN", card.pan);
        customerData.put("name", customer.name);
        customerData.put("CVV", card.cvv);
        customerData.put("expiryDate", card.expiryDate);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp384r1"));
        KeyPair ieek = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(ieek.getPrivate());
        agreement.doPhase(deviceKey, true);
        byte[] secret = agreement.generateSecret();
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, 0, 32, "AES"), new GCMParameterSpec(128, iv));
        byte[] cipherText = cipher.doFinal(SIGNED.toJson(customerData).getBytes(StandardCharsets.UTF_8));
        ByteBuffer encrypted = ByteBuffer.allocate(4 + iv.length + cipherText.length);
        encrypted.putInt(iv.length).put(iv).put(cipherText);

        ECPoint point = ((java.security.interfaces.ECPublicKey) ieek.getPublic()).getW();
        Map<String, Object> ieekKey = new LinkedHashMap<>();
        ieekKey.put("x", B64.encodeToString(point.getAffineX().toByteArray()));
        ieekKey.put("y", B64.encodeToString(point.getAffineY().toByteArray()));
        // The payload is laid out (and signed) in the order the app writes it back when it checks it.
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("iEEKPublicKey", ieekKey);
        payload.put("iDEKEncryptedCustomerData", B64.encodeToString(encrypted.array()));
        payload.put("issuerPublicKeyHash", B64.encodeToString(
                MessageDigest.getInstance("SHA-256").digest(issuerKey.getPublic().getEncoded())));
        payload.put("issueDate", System.currentTimeMillis());
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("alg", "RS512");
        header.put("typ", "JWT");
        String signingInput = B64.encodeToString(SIGNED.toJson(header).getBytes(StandardCharsets.UTF_8)) + "."
                + B64.encodeToString(SIGNED.toJson(payload).getBytes(StandardCharsets.UTF_8));

        Map<String, Object> digitalCard = new LinkedHashMap<>();
        digitalCard.put("header", header);
        digitalCard.put("payload", payload);
        digitalCard.put("signature", B64.encodeToString(
                sign("SHA512withRSA", issuerKey, signingInput.getBytes(StandardCharsets.UTF_8))));
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("plasticCardStockCode", "STD");
        details.put("isCardActivated", true);
        details.put("cardDescription", card.description);
        details.put("cardSecurityCodeType", "CVV");
        details.put("digitalCard", digitalCard);
        return details;
    }

    /** ES384 (DER) over encode(header).encode(payload), as the device signs it. */
    private static boolean verifyDevice(JsonObject request, JsonElement signedPayload, PublicKey deviceKey) throws GeneralSecurityException {
        String signature = string(request, "deviceSignature");
        JsonElement header = request.get("deviceHeader");
        if (signature == null || header == null || !header.isJsonObject()
                || !"ES384".equals(string(header.getAsJsonObject(), "alg"))) {
            return false;
        }
        String signingInput = B64.encodeToString(SIGNED.toJson(header).getBytes(StandardCharsets.UTF_8)) + "."
                + B64.encodeToString(SIGNED.toJson(signedPayload).getBytes(StandardCharsets.UTF_8));
        Signature verifier = Signature.getInstance("SHA384withECDSA");
        verifier.initVerify(deviceKey);
        verifier.update(signingInput.getBytes(StandardCharsets.UTF_8));
        try {
            return verifier.verify(B64D.decode(signature));
        } catch (java.security.SignatureException | IllegalArgumentException e) {
            return false;
        }
    }

    private static PublicKey ecKey(String x, String y) throws GeneralSecurityException {
        if (x == null || y == null) {
            return null;
        }
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp384r1"));
        ECPoint point = new ECPoint(new BigInteger(1, B64D.decode(x)), new BigInteger(1, B64D.decode(y)));
        return KeyFactory.getInstance("EC").generatePublic(
                new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
    }

    private static byte[] sign(String algorithm, KeyPair key, byte[] text) throws GeneralSecurityException {
        Signature signer = Signature.getInstance(algorithm);
        signer.initSign(key.getPrivate());
        signer.update(text);
        return signer.sign();
    }

    private static int parseIndex(String text) {
        try {
            return text == null ? -1 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        return Collections.singletonMap("errors", Collections.singletonList(error));
    }

    private static JsonObject readPost(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return null;
        }
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        }
    }

    private static void answer(HttpExchange exchange, Object body) throws IOException {
        try {
            byte[] bytes = SIGNED.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
