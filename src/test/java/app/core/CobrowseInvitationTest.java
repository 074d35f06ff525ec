/*
 * Follows a co-browse invitation through CoBrowseManager while a consumer is connected to the
 * ChatServer. Metadata saved in Preferences2 is looked up by conversation and dialog id. An
 * announcement is then broadcast, the agent's invitation text is stored once in the main dialog,
 * and a cancel action is posted to the session. setUp connects with a brand token and waits for
 * the socket-ready broadcast. The same receiver also collects the co-browse broadcast, so the test
 * clears the list before announcing.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.chat.ChatServer;
import standin.chat.CobrowseEndpoints;

/** A co-browse invitation in a conversation change, and the consumer's cancel, against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CobrowseInvitationTest {
    private static final String BRAND = "41234567";
    private ChatServer server;
    private ConsumerState state;
    private EventBus2 receiver;
    /**
     * After setUp this holds the socket-ready intent. It is cleared before the announcement so
     * that index 0 is the co-browse intent.
     */
    private final List<Intent> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        state = ChatConnectTest.newConsumerState();
        // The view params are set before initConnection starts the connection.
        state.viewParams = new ChatState2();
        EventBus2.Builder builder = new EventBus2.Builder();
        builder.filter.addAction("BROADCAST_KEY_SOCKET_READY_ACTION");
        builder.filter.addAction("BROADCAST_COBROWSE_RECEIVED");
        receiver = new EventBus2(builder, (context, intent) -> received.add(intent));
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH,
                server.brandToken(BRAND, "12345678", 600), null, null, null));
        ChatConnectTest.waitFor(() -> !received.isEmpty());
    }

    @After
    public void tearDown() {
        receiver.unregister();
        state.disconnect(BRAND);
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void invitationIsKeptAnnouncedAndCancelledAtTheStandIn() throws Exception {
        // The invitation's metadata as the conversation change keeps it under the conversation.
        CoBrowseMetadata sent = new CoBrowseMetadata(new JSONObject().put("dialogId", "cb-1").put("sessionId", "s1")
                .put("callLink", "https://call.example/s1").put("status", CoBrowseManager.INVITATION).put("type", CoBrowseManager.TARGET_TYPE));
        // The key is the prefix plus dialog id cb-1, and the second argument is the conversation
        // id. findMetadata reads the entry back with the same pair and gives null for cb-2, which
        // has no entry.
        Preferences2.setString(CoBrowseManager.PREF_KEY_PREFIX + "cb-1", "conversation-1", sent.toJson().toString());
        CoBrowseMetadata kept = CoBrowseManager.findMetadata("conversation-1", "cb-1");
        assertEquals("https://call.example/s1", kept.callLink);
        assertEquals(null, CoBrowseManager.findMetadata("conversation-1", "cb-2"));

        received.clear();
        CoBrowseManager.notifyCoBrowse(BRAND, "main-1", "agent-1", kept, true, false);
        ChatConnectTest.waitFor(() -> !received.isEmpty());
        // The announcement carries the metadata's dialog id, the main dialog id passed in, the
        // "invited" key and isMainDialogResolved false.
        Intent announced = received.get(0);
        assertEquals("BROADCAST_COBROWSE_RECEIVED", announced.getAction());
        assertEquals("cb-1", announced.getStringExtra("dialogId"));
        assertEquals("main-1", announced.getStringExtra("mainDialogId"));
        assertEquals("invited", announced.getStringExtra("automaticMessageKey"));
        assertFalse(announced.getBooleanExtra("isMainDialogResolved", true));

        // The agent's system message goes into the main dialog once, however often it is announced.
        DialogDetails main = new DialogDetails();
        main.dialogId = "main-1";
        DialogDetails coBrowse = new DialogDetails();
        coBrowse.metadataLastUpdateTs = 1_700_000_000_000L;
        AgentProfile agent = new AgentProfile("Alex", "Lee", UserProfile.UserType.AGENT);
        agent.displayName = "Alex";
        AtomicBoolean added = new AtomicBoolean();
        // The %s in the format string becomes the agent's display name, Alex, which gives the
        // stored text checked below. The AtomicBoolean records that a message was added.
        CoBrowseManager.onAgentProfileLoaded("%s invites you to a video call", main, coBrowse, "agent-1", BRAND, added, agent);
        ChatConnectTest.waitFor(() -> state.messages.loadMessages(AmsMessages.MessagesSortedBy.DialogId, "main-1", 0, -1, -1).size() == 1);
        // A second call with the same flag must not add a second message.
        CoBrowseManager.onAgentProfileLoaded("%s invites you to a video call", main, coBrowse, "agent-1", BRAND, added, agent);
        AtomicBoolean checked = new AtomicBoolean();
        // The test waits for a task queued from inside another task. This gives any write from the
        // second call time to land before the messages are counted.
        TaskExecutor.execute(() -> TaskExecutor.execute(() -> checked.set(true)));
        ChatConnectTest.waitFor(checked::get);
        List<MessageEntry> stored = state.messages.loadMessages(AmsMessages.MessagesSortedBy.DialogId, "main-1", 0, -1, -1);
        assertEquals(1, stored.size());
        assertEquals("Alex invites you to a video call", stored.get(0).record.text);
        assertEquals(MessagingChatMessage.MessageType.CONTROLLER_SYSTEM, stored.get(0).record.type);
        assertTrue(added.get());

        // The consumer's cancel goes to the session with the brand's token.
        CobrowseEndpoints endpoints = CobrowseEndpoints.of(server);
        // consumerLeftState is posted to the session URL built for the brand and s1. The server
        // records it under s1 as consumer_left.
        CoBrowseManager.INSTANCE.sendAction(BRAND, endpoints.sessionUrl(BRAND, "s1"), CoBrowseManager.consumerLeftState);
        ChatConnectTest.waitFor(() -> endpoints.actions.containsKey("s1"));
        assertEquals(List.of("consumer_left"), endpoints.actions.get("s1"));
    }
}
