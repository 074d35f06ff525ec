/*
 * Exercises ConsumerState.initConnection against a local chat server: authentication, socket
 * setup, the database load with pending messages, sending and receiving, forms, agent details,
 * anonymous login and a minimum SDK check. setUp starts the server with its proxy tunnel, makes a
 * fresh ConsumerState installed in SdkInstance, and registers an EventBus2 receiver that collects
 * intents for a fixed set of actions in arrival order. Tests poll with waitFor, then assert on the
 * broadcasts, on the server's answer and socket request logs, and on the state's stores. The
 * static helpers are shared with other tests in the package; stopChatService must follow
 * startChatService.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.dorrifen.banking.commons.CommonsRegistry;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import standin.chat.ChatServer;

/** Connecting a brand's consumer (jobs 3 and 4) against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectTest {
    private static final String BRAND = "41234567";
    private ChatServer server;
    private ConsumerState state;
    /**
     * Written by the receiver and read by the polling helpers, possibly on different threads, so
     * it is copy-on-write.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private EventBus2 receiver;

    @Before
    public void setUp() {
        server = startChatService();
        state = newConsumerState();
        EventBus2.Builder builder = new EventBus2.Builder();
        // Only these actions are collected, so the exact list compared in the first test contains
        // only broadcasts from this set.
        for (String action : new String[]{"BROADCAST_START_CONNECTING", "BROADCAST_KEY_AUTH_COMPLETED_ACTION",
                "BROADCAST_SOCKET_OPEN_ACTION", "BROADCAST_KEY_SOCKET_READY_ACTION", "BROADCAST_AMS_CONNECTION_UPDATE_ACTION",
                "BROADCAST_CONNECTING_TO_SERVER_ERROR", "CONNECTION_DISCONNECTED", "LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION"}) {
            builder.filter.addAction(action);
        }
        receiver = new EventBus2(builder, (context, intent) -> broadcasts.add(intent));
    }

    @After
    public void tearDown() {
        receiver.unregister();
        stopChatService(server);
    }

    @Test
    public void authenticatedConsumerConnectsThenDisconnects() {
        String customer = "12345678";
        // Left by an earlier run: a pending conversation with two messages in flight, one of which reached the server.
        ConsumerState earlier = new ConsumerState(RuntimeEnvironment.getApplication());
        // These are written through a second ConsumerState on the same application; the test then
        // expects the connecting state to load them during the database step.
        earlier.conversationStore.createConversation(BRAND, "c1", ConversationState.PENDING, 1000L);
        earlier.dialogStore.createDialog(BRAND, BRAND, "c1", 1000L);
        for (String eventId : new String[]{"m-reached", "m-lost"}) {
            earlier.messages.addOrUpdateMessage(new MessagingChatMessage("me", eventId, 2000L, "c1", eventId, MessagingChatMessage.MessageType.CONSUMER,
                    MessagingChatMessage.MessageState.PENDING, EncryptionVersion.NONE), false);
        }
        // Only "m-reached" is marked as published on the server, and that decides the outcome: the
        // pending-messages step confirms it as SENT and fails "m-lost" as ERROR.
        server.account(BRAND).published.put("m-reached", new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode());
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH,
                server.brandToken(BRAND, customer, 600), null, null, null));
        waitFor(() -> received("BROADCAST_KEY_SOCKET_READY_ACTION") || received("BROADCAST_CONNECTING_TO_SERVER_ERROR"));

        // The list is compared exactly, so the five broadcasts must come in this order, with no
        // error or disconnect broadcast among them.
        assertEquals(List.of("BROADCAST_START_CONNECTING", "BROADCAST_KEY_AUTH_COMPLETED_ACTION", "BROADCAST_SOCKET_OPEN_ACTION",
                "BROADCAST_KEY_SOCKET_READY_ACTION", "BROADCAST_AMS_CONNECTION_UPDATE_ACTION"), actions());
        // Each answer line is "METHOD path status", so these lines show that service discovery,
        // authenticate, taglet configuration and the mobile configuration all answered 200.
        assertTrue(server.answers.toString(), server.answers.contains("GET /csdr/account/" + BRAND + "/service/baseURI.json 200"));
        assertTrue(server.answers.contains("POST /api/account/" + BRAND + "/app/default/authenticate 200"));
        assertTrue(server.answers.contains("GET /lptag/api/account/" + BRAND + "/configuration/applications/taglets/ 200"));
        assertTrue(server.answers.contains("GET /mobile/configuration/androidConfig.json 200"));
        // The database load brings the stored dialog; the pending messages step fails the lost message and confirms the other.
        waitFor(() -> state.dialogStore.activeDialog != null && "c1".equals(state.dialogStore.activeDialog.dialogId));
        waitFor(() -> status("m-reached") == MessagingChatMessage.MessageState.SENT);
        assertEquals(MessagingChatMessage.MessageState.ERROR, status("m-lost"));
        // The pending messages' request and the conversations' subscription may cross; the history search may follow.
        assertTrue(server.getSocket().requests.toString(), server.getSocket().requests.containsAll(List.of("InitConnection", "GetClock",
                "userprofile.GetUserProfile", "ms.GetPendingMessages", "cqm.SubscribeExConversations")));
        // The account keeps both the consumer id the server gives this customer and the customer
        // id carried in the token.
        Account account = state.accountsController.getAccount(BRAND);
        assertEquals(server.consumerOf(BRAND, customer), account.consumerId);
        assertEquals(customer, account.originalConsumerId);
        // A non-null TimeOffset.value is checked as the result of the clock exchange requested
        // above.
        assertNotNull(TimeOffset.value);
        assertEquals(1, server.getSocket().openConnections());

        // Disconnecting must broadcast CONNECTION_DISCONNECTED and leave the server with no open
        // socket connection.
        state.disconnect(BRAND);
        waitFor(() -> received("CONNECTION_DISCONNECTED"));
        waitFor(() -> server.getSocket().openConnections() == 0);
    }

    @Test
    public void sentMessageReachesTheServerAndTheAgentsAnswerAndReceiptsAreStored() throws Exception {
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH,
                server.brandToken(BRAND, "12345678", 600), null, null, null));
        waitFor(() -> received("BROADCAST_KEY_SOCKET_READY_ACTION"));
        String consumerId = state.accountsController.getAccount(BRAND).consumerId;
        List<Long> rows = new CopyOnWriteArrayList<>();

        // The callback records the stored row id each time it runs; exactly one call is expected.
        SendMessageCommand send = new SendMessageCommand(state, BRAND, null, null, consumerId, "hello", null,
                (rowId, timestamp, offline) -> rows.add(rowId));
        send.execute();
        // The send itself creates the open dialog, so the wait covers both the dialog and the SENT
        // state.
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null && status(send.eventId) == MessagingChatMessage.MessageState.SENT);
        String dialogId = state.dialogStore.findOpenDialog(BRAND).dialogId;
        assertEquals(1, rows.size());
        // The server's published map keeps each payload under its event id, so the sent text can
        // be read back as JSON.
        assertEquals("hello", server.account(BRAND).published.get(send.eventId).path("text").asText());
        assertEquals(dialogId, state.messages.get(send.eventId).dialogId);

        int answer = server.getSocket().agentSays(BRAND, "a1", dialogId, "how can I help?");
        // agentSays returns a number, and the agent's message is then stored under dialogId, a
        // colon and that number.
        waitFor(() -> state.messages.get(dialogId + ":" + answer) != null);
        MessagingChatMessage agentMessage = state.messages.get(dialogId + ":" + answer);
        assertEquals("how can I help?", agentMessage.text);
        assertEquals(MessagingChatMessage.MessageType.AGENT, agentMessage.type);
        assertEquals(MessagingChatMessage.MessageState.RECEIVED, agentMessage.state);

        int sequence = state.messages.get(send.eventId).serverSequence;
        // The READ receipt names the consumer's message by its server sequence; the later ACCEPT
        // must not move the state back from READ, as the last assertion shows.
        server.getSocket().agentReports(BRAND, "a1", dialogId, "READ", sequence);
        waitFor(() -> state.messages.get(send.eventId).state == MessagingChatMessage.MessageState.READ);
        server.getSocket().agentReports(BRAND, "a1", dialogId, "ACCEPT", sequence);
        // The agent's message comes again: it is kept once (its event id).
        server.getSocket().redeliver(BRAND, dialogId + ":" + answer);
        // After the duplicate delivery and one more agent message, the dialog must hold exactly
        // three messages: the consumer's, the first answer once, and "done".
        server.getSocket().agentSays(BRAND, "a1", dialogId, "done");
        waitFor(() -> state.messages.loadMessages(AmsMessages.MessagesSortedBy.DialogId, dialogId, 0, -1, -1).size() == 3);
        assertEquals(MessagingChatMessage.MessageState.READ, state.messages.get(send.eventId).state);
    }

    @Test
    public void agentsFormInvitationIsStoredAndRegisteredWithTheBrandsTokenizer() throws Exception {
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH,
                server.brandToken(BRAND, "12345678", 600), null, null, null));
        waitFor(() -> received("BROADCAST_KEY_SOCKET_READY_ACTION"));
        SendMessageCommand send = new SendMessageCommand(state, BRAND, null, null, state.accountsController.getAccount(BRAND).consumerId,
                "hello", null, null);
        send.execute();
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null && status(send.eventId) == MessagingChatMessage.MessageState.SENT);
        String dialogId = state.dialogStore.findOpenDialog(BRAND).dialogId;

        // The invitation goes into the open dialog that the consumer's message created, and the
        // form is then looked up by its invitation id "inv-1".
        int sequence = server.getSocket().agentSendsForm(BRAND, "a1", dialogId, "inv-1", "form-1", "Card details");
        waitFor(() -> state.forms.getForm("inv-1") != null);
        Form form = state.forms.getForm("inv-1");
        assertEquals(state.accountsController.getDomain(BRAND, "tokenizer"), form.e);
        assertNotNull(form.e);
        assertEquals(BRAND, form.h);
        assertEquals(dialogId + ":" + sequence, form.b);
        waitFor(() -> state.messages.get(form.b) != null);
        assertEquals(MessagingChatMessage.MessageType.AGENT_FORM, state.messages.get(form.b).type);
    }

        @Test
    public void assignedAgentIsFetchedStoredAndReported() {
        // The server knows agent a7, and the dialog stored below names a7 as its assigned agent,
        // so the database load must fetch a7's profile.
        server.account(BRAND).addAgent("a7", "Alex", "Doe", "Alex D", "");
        // Left by an earlier run: an open dialog that agent a7 took.
        ConsumerState earlier = new ConsumerState(RuntimeEnvironment.getApplication());
        Dialog2 dialog = earlier.dialogStore.createDialog(BRAND, BRAND, "c7", 1000L);
        dialog.state = DialogState.OPEN;
        dialog.assignedAgentId = "a7";
        earlier.dialogStore.save(dialog);
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH,
                server.brandToken(BRAND, "12345678", 600), null, null, null));
        waitFor(() -> received("LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION"));
        // The database load looked the stored dialog's agent up.
        waitFor(() -> ShadowLog.getLogsForTag("DataBaseTask").stream().anyMatch(log -> log.msg.matches("(loaded|no stored) agent.*")));

        // The profile was fetched from the le-users endpoint and persisted, so a new
        // ConsumerRepository can read it back.
        assertTrue(server.answers.contains("GET /api/account/" + BRAND + "/configuration/le-users/users/a7 200"));
        UserProfile stored = new ConsumerRepository(RuntimeEnvironment.getApplication()).fetchAgent("a7");
        assertEquals("Alex D", stored.nickname);
        assertEquals("Ea7", stored.employeeId);
        ((LiveChatClient) CommonsRegistry.INSTANCE.lookup(ChatAdapter.class)).configure(new LiveChatInitAttributes(BRAND, "app", "install"));
        // The same stored agent must also come through the ChatAdapter registered in
        // CommonsRegistry once it is configured for BRAND; onError does nothing, so a failure
        // shows up as a timeout.
        List<ChatAgentInfo> agents = new CopyOnWriteArrayList<>();
        ChatAdapter.Companion.getAgentDetails(new ResponseCallback<ChatAgentInfo, Throwable>() {
            public void onSuccess(ChatAgentInfo agent) {
                agents.add(agent);
            }

            public void onError(Throwable error) {
            }
        });
        waitFor(() -> !agents.isEmpty());
        assertEquals("Alex D", agents.get(0).mNickName);
        assertEquals("Ea7", agents.get(0).mEmployeeId);
    }

    @Test
    public void anonymousConsumerConnectsThroughTheConnector() {
        // With automatic messages turned on at the server, the account must report them as enabled
        // after the anonymous connect.
        server.account(BRAND).autoMessages = true;
        // With no auth key, the expected flow is anonymous authorize followed by authenticate at
        // BRAND's connector app.
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.UN_AUTH, null, null, null, null));
        waitFor(() -> received("BROADCAST_KEY_SOCKET_READY_ACTION") || received("BROADCAST_CONNECTING_TO_SERVER_ERROR"));

        assertTrue(actions().toString(), received("BROADCAST_KEY_SOCKET_READY_ACTION"));
        assertTrue(server.answers.contains("POST /api/account/" + BRAND + "/anonymous/authorize 200"));
        assertTrue(server.answers.contains("POST /api/account/" + BRAND + "/app/" + BRAND + "-connector/authenticate 200"));
        assertTrue(state.accountsController.isAutoMessagesEnabled(BRAND));
        assertNotNull(state.accountsController.getAccount(BRAND).consumerId);
    }

    @Test
    public void sdkBelowTheServersMinimumDoesNotConnect() {
        // With the server's minimum above this SDK, the connection must stop with
        // INVALID_SDK_VERSION before any socket request, while the account still records the
        // server's minimum.
        server.minSdkVersion = "5.23.0";
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH,
                server.brandToken(BRAND, "12345678", 600), null, null, null));
        waitFor(() -> received("BROADCAST_CONNECTING_TO_SERVER_ERROR"));

        // The last broadcast is the error, carrying the reason under lp_error and the brand under
        // BROADCAST_KEY_BRAND_ID.
        Intent error = broadcasts.get(broadcasts.size() - 1);
        assertEquals("INVALID_SDK_VERSION", error.getStringExtra("lp_error"));
        assertEquals(BRAND, error.getStringExtra("BROADCAST_KEY_BRAND_ID"));
        assertTrue(server.getSocket().requests.isEmpty());
        assertEquals("5.23.0", state.accountsController.getAccount(BRAND).getSdkVersion());
    }

    /**
     * Gives null while the message is not stored yet, so a wait on a state simply keeps polling.
     */
    private MessagingChatMessage.MessageState status(String eventId) {
        MessagingChatMessage message = state.messages.get(eventId);
        return message == null ? null : message.state;
    }

    private boolean received(String action) {
        return actions().contains(action);
    }

    /**
     * Rebuilt from the collected intents on each call, in arrival order.
     */
    private List<String> actions() {
        List<String> actions = new java.util.ArrayList<>();
        for (Intent intent : broadcasts) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** The chat stand-in, its hosts reached through its tunnel (the messaging layer trusts its certificate). */
    public static ChatServer startChatService() {
        ChatServer server = ChatServer.start();
        // These proxy properties are JVM-wide and affect every later HTTPS connection, which is
        // why stopChatService clears them.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
        NetworkComponents.instance.setClient(new OkHttpClient.Builder()
                .sslSocketFactory(ChatServer.sslContext().getSocketFactory(), ChatServer.trustManager()));
        return server;
    }

    /** A fresh messaging layer for the app: the process keeps one between tests. */
    public static ConsumerState newConsumerState() {
        // SdkInstance is initialised first and then pointed at the new state, so code that reaches
        // the state through SdkInstance uses this test's state.
        SdkInstance.getInstance().initialize(RuntimeEnvironment.getApplication());
        ConsumerState state = new ConsumerState(RuntimeEnvironment.getApplication());
        SdkInstance.getInstance().consumerState = state;
        return state;
    }

    public static void stopChatService(ChatServer server) {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.close();
    }

    static void waitFor(BooleanSupplier condition) {
        // Waits at most 20 seconds. Each round runs the main looper's queued work and then sleeps
        // 20 ms; the final idle runs anything posted after the condition became true, before the
        // caller's assertions.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
