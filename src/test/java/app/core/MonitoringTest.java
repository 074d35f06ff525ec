/*
 * Runs MonitoringSdk.getEngagement against a local MonitoringEndpoints server holding one
 * campaign. setUp sends every request for the csds_url host to that server through an OkHttp
 * interceptor on the shared NetworkComponents client, then logs out and initialises the SDK. The
 * tests read the callback fields and the requests the server recorded. They cover a normal answer
 * whose ids carry into the next call, five tries ending in REQUEST_ERROR, and a retry after an
 * internalCode 20 answer, with the vid taken from its message when one is given.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evdedex.infra.Infra;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.fasterxml.jackson.databind.JsonNode;

import org.banksa.bank.R;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import standin.chat.MonitoringEndpoints;
import standin.chat.TelemetryCollector;

/** Job 4: the engagement request reaches the monitoring host (through CSDS) and is retried at most four times. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {

    private static final String ENTRY_POINT = "https://bank.example/connect";

    private MonitoringEndpoints monitoring;
    private Context context;
    /**
     * Set by onSuccess; cleared before each request so that an earlier result is not mistaken for
     * the new one.
     */
    private MonitoringEventData data;
    /**
     * onFailure and onError both set this field, so the tests do not tell the two apart.
     */
    private MonitoringErrorType failure;

    private final MonitoringCallback callback = new MonitoringCallback() {
        public void onSuccess(MonitoringEventData eventData) {
            data = eventData;
        }

        public void onFailure(MonitoringErrorType errorType, Exception e) {
            failure = errorType;
        }

        public void onError(MonitoringErrorType errorType, Exception e) {
            failure = errorType;
        }
    };

    @Before
    public void setUp() throws Exception {
        monitoring = MonitoringEndpoints.start();
        monitoring.addCampaign("brand-1", "camp-7", "eng-3", ENTRY_POINT);
        context = RuntimeEnvironment.getApplication();
        String csdsHost = context.getString(R.string.csds_url);
        // Only the host and port of a matching request are rewritten; the path, query and body
        // stay, and other hosts pass through unchanged.
        HttpUrl standIn = HttpUrl.parse("https://" + monitoring.getDomain());
        // The CSDS host of the resources is answered by the stand-in, as a hosts entry would.
        NetworkComponents.instance.setClient(new OkHttpClient.Builder()
                .sslSocketFactory(TelemetryCollector.socketFactory(), TelemetryCollector.trustManager())
                .addInterceptor(chain -> chain.proceed(csdsHost.equals(chain.request().url().host())
                        ? chain.request().newBuilder().url(chain.request().url().newBuilder()
                                .host(standIn.host()).port(standIn.port()).build()).build()
                        : chain.request())));
        Infra.instance.init(context);
        // Logging out before init keeps a session left by an earlier test from being reused.
        MonitoringSdk.logout();
        assertTrue(MonitoringSdk.init(new MonitoringInitParams(context, "brand-1", "install-1")));
    }

    @After
    public void tearDown() {
        // Clears the executor set by the retry test, so it does not carry into the next test.
        ExecutorHolder.scheduledExecutor = null;
        monitoring.close();
    }

    private void getEngagement() throws InterruptedException {
        data = null;
        failure = null;
        MonitoringSdk.getEngagement(context, Collections.singletonList(new ConsumerIdentity("cust-1", "https://idp.bank.example")),
                new MonitoringParams(null, new JSONArray().put(ENTRY_POINT), null), null, callback, false);
        // Up to 400 rounds of 25 ms, about ten seconds, ending on the first success or failure; on
        // a timeout both fields stay null.
        for (int i = 0; i < 400 && data == null && failure == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theEngagementComesWithTheCampaignAndTheSessionIsKept() throws Exception {
        getEngagement();
        assertNull(failure);
        assertEquals("camp-7", data.engagementDetails.get(0).campaignId);
        assertEquals("eng-3", data.engagementDetails.get(0).engagementId);
        JsonNode body = monitoring.requests().get(0).body;
        // The identity is sent with sub cust-1 and acr loa1, though the call was given only the id
        // and the issuer.
        assertEquals("cust-1", body.path("identities").get(0).path("sub").asText());
        assertEquals("loa1", body.path("identities").get(0).path("acr").asText());
        assertEquals(ENTRY_POINT, body.path("entryPoints").get(0).asText());
        String sessionId = data.sessionId;

        // A second call sends the visitor id back as vid and keeps the same session id.
        getEngagement();
        List<MonitoringEndpoints.Request> requests = monitoring.requests();
        assertEquals(data.visitorId, requests.get(1).query.get("vid"));
        assertEquals(sessionId, data.sessionId);
    }

    @Test
    public void aFailingHostIsTriedFiveTimesInAllThenRequestError() throws Exception {
        // The retries' waits (2 to 5 s) are not sat out here.
        ExecutorHolder.scheduledExecutor = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                return super.schedule(command, 0, unit);
            }
        };
        monitoring.failNext(10);
        getEngagement();
        assertEquals(MonitoringErrorType.REQUEST_ERROR, failure);
        // The failure may be reported before the last request is recorded; the pause lets the
        // count reach 5, one first try plus four retries.
        Thread.sleep(300);
        assertEquals(5, monitoring.requests().size());
        assertNotNull(monitoring.requests().get(4).body);
    }

    @Test
    public void anAccountNotLoadedErrorWithoutJsonIsRetried() throws Exception {
        // A body that is not JSON but contains internalCode 20 is still retried once, two requests
        // in all.
        monitoring.failNext(1, "<html>internalCode\":20</html>");
        getEngagement();
        assertNotNull(data);
        assertEquals(2, monitoring.requests().size());
    }

    @Test
    public void anAccountNotLoadedErrorIsRetriedWithItsVisitorId() throws Exception {
        // When a JSON body names a vid, the retry sends that vid.
        monitoring.failNext(1, "{\"internalCode\":20,\"message\":\"Account not loaded, vid: v-9\"}");
        getEngagement();
        assertNotNull(data);
        assertEquals("v-9", monitoring.requests().get(1).query.get("vid"));
    }
}
