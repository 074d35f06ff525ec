package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.chat.ChatServer;
import standin.chat.TelemetryCollector;

/** Telemetry from the screen: the trace domain the chat service's directory names gets the messaging requests' traces. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryScreenTest {

    private static List<String> names(TelemetryCollector collector) {
        List<String> names = new ArrayList<>();
        collector.spans().forEach(span -> names.add(span.span.path("name").asText()));
        return names;
    }

    @Test
    public void theDirectorysTraceDomainGetsTheReconnectsTraces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatServer server = ChatConnectTest.startChatService();
        TelemetryCollector collector = TelemetryCollector.start(ChatServer.sslContext());
        server.telemetryDomain = collector.getDomain();
        try {
            // The chat's view is set up as the logon screen does it (chat.native): tracing and monitoring start.
            ChatUtil.INSTANCE.getChatView().initView(app);
            assertTrue(MonitoringSdk.isInitialized());
            ActivityController<ConversationActivity2> opened = ConversationScreenTest.openScreen(server);
            // Connected once, the screen has taken the trace domain (its connection update); back in front it
            // connects again, and that connection's requests (CSDS over HTTP, the clock and the profile on the
            // socket) are traced there.
            ChatConnectTest.waitFor(() -> !TelemetryManager.defaultTracer.exporters.isEmpty());
            opened.pause().resume();
            ChatConnectTest.waitFor(() -> names(collector).containsAll(List.of("CSDS_DOMAINS_REQ", "UMS_GET_CLOCK_REQ", "UMS_GET_USER_PROFILE_REQ")));
            TelemetryCollector.Span clock = collector.spans().get(names(collector).indexOf("UMS_GET_CLOCK_REQ"));
            assertEquals("success", clock.attribute("status"));
            assertEquals(((LiveChatInitAttributes) ChatUtil.INSTANCE.getChatSettings()).brandId, clock.attribute("lp.account.id"));
        } finally {
            collector.close();
            ChatConnectTest.stopChatService(server);
        }
    }
}
