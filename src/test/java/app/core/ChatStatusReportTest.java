/*
 * Feeds LP status broadcasts through the chat's action listener and checks what reaches two
 * places: the BankBackEnd's status report endpoint and AnalyticsTracker. setUp points the banking
 * services host at the local back end, records tracking keys, registers a ChatAdapter that answers
 * with a fixed agent, and gives a new ConsumerState a campaign. The test sets the current chat
 * message, which ties every report to a bank session and a chat token. It expects four distinct
 * report codes and four tracking keys. tearDown resets the shared singletons so later tests in the
 * process do not see this message or state.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorrifen.banking.android.chat.livechat.domain.LiveChatMessage;
import com.dorrifen.banking.commons.CommonsRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.bank.BankBackEnd;
import standin.bank.StatusReportEndpoints;

/** Job 3: the chat's status broadcasts reach the bank's status report service, and its analytics events analytics. */
@RunWith(RobolectricTestRunner.class)
public class ChatStatusReportTest {

    private BankBackEnd backEnd;
    private final List<String> tracked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backEnd = BankBackEnd.start();
        // The STUB environment together with the custom host preference sends the banking requests
        // to this process's back end.
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        PreferencesHelper.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        AnalyticsTracker.addListener(new TrackingListener() {
            public void onTrackingEvent(TrackingEvent event, TrackingData data) {
                // Only the key is kept, because the assertion checks membership, not order or
                // count.
                tracked.add(data.getTrackingKey());
            }

            public String resolveTrackingValue(String attributeKey) {
                // Returning null adds no attribute values.
                return null;
            }
        });
        // The messaging layer's side: the agent in the conversation and the campaign it came from.
        CommonsRegistry.INSTANCE.register(ChatAdapter.class, callback -> {
            ChatAgentInfo agent = new ChatAgentInfo();
            agent.mEmployeeId = "E42";
            agent.mNickName = "Sam";
            // The callback is answered at once with nickname Sam and employee id E42, which come
            // back as agentName and agentId in the AGENT_DETAILS_CHANGED report.
            callback.onSuccess(agent);
        });
        ConsumerState state = ChatConnectTest.newConsumerState();
        state.viewParams = new ChatState2();
        state.viewParams.attachment = new CampaignInfo();
        // Campaign id 7 and the visitor id return as the strings "7" and "visitor-1" in the
        // CONVERSATION_STARTED report.
        state.viewParams.attachment.campaignId = 7L;
        state.viewParams.attachment.visitorId = "visitor-1";
    }

    @After
    public void tearDown() {
        // These are process-wide singletons, so they are cleared before the back end closes.
        SdkInstance.getInstance().consumerState = null;
        ChatUtil.INSTANCE.setCurrentMessage(null);
        backEnd.close();
    }

    @Test
    public void theFourStatusesReachTheBankAndTheEventsAnalytics() throws Exception {
        String sessionId = backEnd.getData().openSession("12345678");
        // The JSON's code is the bank session id, whose customer appears as each report's can. Its
        // token, lp-7, comes back as each report's usid.
        LiveChatMessage message = (LiveChatMessage) ChatUtil.INSTANCE.parseChatMessage(
                "{\"code\":\"" + sessionId + "\",\"treatment\":\"ChatNewMessage\",\"token\":\"lp-7\"}");
        ChatUtil.INSTANCE.setCurrentMessage(message);
        for (String event : new String[] {"CONVERSATION_STARTED", "AGENT_DETAILS_CHANGED", "CSAT_LAUNCHED",
                "CSAT_DISMISSED", "CONVERSATION_RESOLVED"}) {
            // Five broadcasts go through. STARTED, AGENT_DETAILS_CHANGED and RESOLVED are expected
            // as reports and, with RESUMED below, make the four codes. The two CSAT broadcasts are
            // checked only through the tracked analytics keys.
            ChatUtil.INSTANCE.getActionListener().onReceive(new Intent("LP_ON_" + event + "_INTENT_ACTION"));
        }
        // Nothing in the program routes the resumed broadcast; the reporter takes it as it does the others.
        ChatStatusReporter.INSTANCE.reportStatus(new Intent("LP_ON_CONVERSATION_RESUMED_INTENT_ACTION"), message);

        StatusReportEndpoints endpoints = StatusReportEndpoints.of(backEnd.getData());
        // Polls every 25 ms for at most 200 rounds, about five seconds, until there are four
        // reports and four tracking keys. The loop never fails on its own; the assertions below
        // do.
        for (int i = 0; i < 200 && (endpoints.reports().size() < 4 || tracked.size() < 4); i++) {
            Thread.sleep(25);
        }
        Map<String, StatusReportEndpoints.Report> byCode = new HashMap<>();
        for (StatusReportEndpoints.Report report : endpoints.reports()) {
            assertEquals("12345678", report.can);
            assertEquals("lp-7", report.get("usid"));
            // Reports are keyed by statusCode, so duplicates collapse and the size check counts
            // distinct codes.
            byCode.put(report.get("statusCode"), report);
        }
        assertEquals(4, byCode.size());
        assertEquals("7", byCode.get("CONVERSATION_STARTED").get("campaignId"));
        assertEquals("visitor-1", byCode.get("CONVERSATION_STARTED").get("visitorId"));
        assertEquals("Sam", byCode.get("AGENT_DETAILS_CHANGED").get("agentName"));
        assertEquals("E42", byCode.get("AGENT_DETAILS_CHANGED").get("agentId"));
        assertTrue(byCode.containsKey("CONVERSATION_RESUMED") && byCode.containsKey("CONVERSATION_RESOLVED"));
        assertTrue(tracked.containsAll(List.of("liveChat-interactive", "liveChat-ended",
                "liveChat-feedback-start", "liveChat-feedback-end")));
    }
}
