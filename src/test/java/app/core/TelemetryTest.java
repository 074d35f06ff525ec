/*
 * Checks that traces finished through TelemetryManager reach a local OTLP collector as JSON spans,
 * and that a trace finished while the endpoint is set to the first host is never posted. setUp
 * starts the collector and gives the shared HTTP client the collector's TLS socket factory and
 * trust manager, so the traced request and the export can both reach it; tearDown closes the
 * collector. The single test finishes three traces, waits for two spans, then waits a little
 * longer before it checks names, statuses, trace id, account attribute and timing.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdedex.infra.otel.LPTraceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import standin.chat.TelemetryCollector;

/** Job 5: the messaging layer's traces go to the collector as OTLP JSON; the empty host sends none. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    private TelemetryCollector collector;

    @Before
    public void setUp() throws Exception {
        collector = TelemetryCollector.start();
        NetworkComponents.instance.setClient(new OkHttpClient.Builder()
                .sslSocketFactory(TelemetryCollector.socketFactory(), TelemetryCollector.trustManager()));
    }

    @After
    public void tearDown() {
        collector.close();
    }

    /**
     * Polls every 25 ms for at most 200 rounds (about five seconds) and returns whatever spans
     * have arrived, even fewer than count, so a missing span fails an assertion instead of hanging
     * the test.
     */
    private List<TelemetryCollector.Span> awaitSpans(int count) throws InterruptedException {
        for (int i = 0; i < 200 && collector.spans().size() < count; i++) {
            Thread.sleep(25);
        }
        return collector.spans();
    }

    @Test
    public void aFinishedRequestIsPostedAsOtlpUnlessTheHostIsTheEmptyOne() throws Exception {
        TelemetryManager.configureResource("acct-1");
        TelemetryManager.setEndpoint("empty.evdedex.net");
        // Finished while the endpoint is the first host; the later check for exactly 2 spans shows
        // that this trace is not exported.
        Trace silent = TelemetryManager.sendTrace(LPTraceType.UMS_GET_CLOCK_REQ, new ArrayList<>());
        silent.resource.onSuccess(silent.traceId);

        TelemetryManager.setEndpoint(collector.getDomain());
        // A request of the messaging layer: its trace ends when the answer (here a 404) comes.
        HttpHandler.execute(new PostRequest("https://" + collector.getDomain() + "/status", LPTraceType.LP_TAG_REQ));
        Trace failed = TelemetryManager.sendTrace(LPTraceType.UMS_GET_USER_PROFILE_REQ, new ArrayList<>());
        failed.resource.onFailure(failed.traceId);

        List<TelemetryCollector.Span> spans = awaitSpans(2);
        // awaitSpans returns as soon as two spans are in, so this extra 200 ms pause gives a late
        // third span time to arrive before the exact size check.
        Thread.sleep(200);
        assertEquals(2, collector.spans().size());
        TelemetryCollector.Span request = null;
        TelemetryCollector.Span profile = null;
        for (TelemetryCollector.Span span : spans) {
            String name = span.span.path("name").asText();
            if ("LP_TAG_REQ".equals(name)) {
                request = span;
            } else if ("UMS_GET_USER_PROFILE_REQ".equals(name)) {
                profile = span;
            }
        }
        assertNotNull(request);
        assertNotNull(profile);
        assertEquals("success", request.attribute("status"));
        assertEquals("failure", profile.attribute("status"));
        // The exported span keeps the trace id that the Trace object held when it was started.
        assertEquals(failed.traceId, profile.span.path("traceId").asText());
        assertEquals("acct-1", profile.attribute("lp.account.id"));
        assertTrue(profile.span.path("endTimeUnixNano").asLong() >= profile.span.path("startTimeUnixNano").asLong());
    }
}
