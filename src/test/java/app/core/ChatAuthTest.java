/*
 * Drives AuthRequest against a local chat server and records what it reports through a listener
 * that collects consumers and auth failures. setUp starts the server, gives the network client the
 * server's SSL context and trust manager, and initialises the SDK instance. Each test builds a
 * request, calls authenticate, and polls with ChatConnectTest.waitFor until a consumer or a
 * failure arrives. The server's answers list holds one "METHOD path status" line per call and
 * shows which endpoints were called, in what order. The server is closed after each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.evdedex.infra.Infra;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.model.types.AuthFailureReason;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import standin.chat.ChatServer;

/** The identity provider's error branches of AuthRequest: 5xx, an expired anonymous user (2001), a step-up with an expired token (401, 1012). */
@RunWith(RobolectricTestRunner.class)
public class ChatAuthTest {
    private static final String BRAND = "41234567";
    private ChatServer server;
    private Context context;
    /**
     * The listener may be called from another thread, so both lists are copy-on-write and the
     * tests poll them rather than reading once.
     */
    private final List<ConsumerInfo> consumers = new CopyOnWriteArrayList<>();
    private final List<AuthFailureInfo> failures = new CopyOnWriteArrayList<>();
    private final ConsumerEventListener listener = new ConsumerEventListener() {
        public void onConversationStateChanged(ConsumerInfo consumerInfo) { consumers.add(consumerInfo); }
        public void onEventReceived(AuthFailureInfo info) { failures.add(info); }
        public void onConversationUpdated(ConsumerInfo a, ConsumerInfo b) { }
    };

    @Before
    public void setUp() {
        server = ChatServer.start();
        NetworkComponents.instance.setClient(new OkHttpClient.Builder()
                .sslSocketFactory(ChatServer.sslContext().getSocketFactory(), ChatServer.trustManager()));
        context = RuntimeEnvironment.getApplication();
        SdkInstance.getInstance().initialize(context);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * A step-up request names the "stepup-app" app and sets the step-up flag; otherwise that app
     * argument is null. Every request also passes BRAND followed by "-connector" as the connector
     * app.
     */
    private AuthRequest request(LPAuthenticationType type, String authKey, boolean stepUp) {
        return new AuthRequest(context, BRAND, server.getHost(), new AuthParams(type, authKey, null, null, null),
                VersionUtils.SDK_VERSION, new ArrayList<>(), BRAND + "-connector", stepUp ? "stepup-app" : null, stepUp, listener);
    }

    @Test
    public void identityProviderDownIsAnIdpFailure() {
        server.idpDown = true;
        request(LPAuthenticationType.AUTH, server.brandToken(BRAND, "12345678", 600), false).authenticate();
        ChatConnectTest.waitFor(() -> !failures.isEmpty());

        assertEquals(AuthFailureReason.IDP_FAILURE, failures.get(0).failureReason);
        // The failure carries the identity provider's 503 status, and no consumer is reported.
        assertEquals(Integer.valueOf(503), failures.get(0).statusCode);
        assertTrue(consumers.isEmpty());
    }

    @Test
    public void expiredAnonymousUserClearsItsTokenAndIsReported() {
        // A retention of zero makes the anonymous user expire at once. The test expects the
        // connector's authenticate to answer 401 and the stored anonymous token for BRAND to be
        // emptied to "".
        server.account(BRAND).anonymousRetentionSeconds = 0;
        request(LPAuthenticationType.UN_AUTH, null, false).authenticate();
        ChatConnectTest.waitFor(() -> !failures.isEmpty());

        assertEquals(AuthFailureReason.USER_EXPIRED, failures.get(0).failureReason);
        assertEquals("", AuthStorage.Companion.getInstance(context).getUnAuthToken(BRAND));
        assertTrue(server.answers.contains("POST /api/account/" + BRAND + "/app/" + BRAND + "-connector/authenticate 401"));
    }

    @Test
    public void stepUpWithAnExpiredTokenRefreshesItAndRetries() {
        // The device holds a messaging token that has expired since.
        server.tokenLifetimeSeconds = -1;
        // This anonymous run only serves to get a token issued with a negative lifetime. The
        // consumer's token is then written, encrypted, under the lp_token key for BRAND, where the
        // step-up request will find it.
        request(LPAuthenticationType.UN_AUTH, null, false).authenticate();
        ChatConnectTest.waitFor(() -> !consumers.isEmpty());
        AuthStorage storage = AuthStorage.Companion.getInstance(context);
        storage.preferences.edit().putString(AuthStorage.buildKey("lp_token", BRAND),
                Infra.instance.getDBEncryptionService().encrypt(consumers.get(0).lpToken)).commit();
        // Clearing the collected events and the answer log, and restoring a one-hour lifetime,
        // leaves the second run's log with only the step-up's calls.
        consumers.clear();
        server.answers.clear();
        server.tokenLifetimeSeconds = 3600;

        request(LPAuthenticationType.AUTH, server.brandToken(BRAND, "12345678", 600), true).authenticate();
        ChatConnectTest.waitFor(() -> !consumers.isEmpty() || !failures.isEmpty());

        assertTrue(failures.toString(), failures.isEmpty());
        // The expected order is: the step-up's authenticate is refused with 401, a new anonymous
        // token is authorised, the connector authenticates with it, and the step-up is then
        // retried and accepted.
        assertEquals(List.of("POST /api/account/" + BRAND + "/app/stepup-app/authenticate 401",
                "POST /api/account/" + BRAND + "/anonymous/authorize 200",
                "POST /api/account/" + BRAND + "/app/" + BRAND + "-connector/authenticate 200",
                "POST /api/account/" + BRAND + "/app/stepup-app/authenticate 200"), server.answers);
        assertEquals(server.consumerOf(BRAND, "12345678"), consumers.get(0).consumerId);
        assertNotNull(storage.preferences.getString(AuthStorage.buildKey("lp_token", BRAND), null));
    }
}
