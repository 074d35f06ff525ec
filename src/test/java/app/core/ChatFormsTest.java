/*
 * Checks two requests sent over a consumer's live connection to the ChatServer. The first is a
 * survey rating sent as a conversation event. The second is a form upload token request, made once
 * with the account's real token and once with a bad one. setUp starts the server, connects a fresh
 * ConsumerState with a brand token and waits for the socket-ready broadcast, so each test starts
 * with an open socket. tearDown unregisters the receiver before it disconnects and stops the
 * server.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.messaging.model.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.chat.ChatServer;
import standin.chat.FormEndpoints;

/** The satisfaction survey's rating and the secure form's upload token, against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatFormsTest {
    private static final String BRAND = "41234567";
    private ChatServer server;
    private ConsumerState state;
    private EventBus2 receiver;
    /**
     * Broadcasts add to this list from their callback while the test thread reads it, so it is a
     * copy-on-write list.
     */
    private final List<String> actions = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        state = ChatConnectTest.newConsumerState();
        EventBus2.Builder builder = new EventBus2.Builder();
        builder.filter.addAction("BROADCAST_KEY_SOCKET_READY_ACTION");
        builder.filter.addAction("BROADCAST_CONNECTING_TO_SERVER_ERROR");
        // The receiver is registered before initConnection so that the ready or error broadcast
        // cannot arrive unheard.
        receiver = new EventBus2(builder, (context, intent) -> actions.add(intent.getAction()));
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH,
                server.brandToken(BRAND, "12345678", 600), null, null, null));
        ChatConnectTest.waitFor(() -> !actions.isEmpty());
        // Setup fails here if the connection error broadcast arrives instead of the ready one, or
        // as well as it.
        assertEquals(List.of("BROADCAST_KEY_SOCKET_READY_ACTION"), actions);
    }

    @After
    public void tearDown() {
        receiver.unregister();
        state.disconnect(BRAND);
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void ratingGoesOutAsAConversationEvent() {
        // The test checks only that the server's socket logged a ConversationEvent request, not
        // the values 4 and 5 it carried.
        new ConversationEventRunnable(state.loginStore.getLoginInfo(BRAND), "conversation-1", 4, 5).execute();

        ChatConnectTest.waitFor(() -> server.getSocket().requests.contains("ConversationEvent"));
    }

    @Test
    public void theTokenizerGivesAFormTokenOnlyToTheConsumer() {
        Form form = new Form("dialog-1", "agent-1", "invitation-1", "form-1", "Card details", server.getHost(), BRAND, 3, "event-1");
        List<Object> outcomes = new CopyOnWriteArrayList<>();
        // Both outcomes go into one list, so the waits below count completed requests whatever
        // their result.
        ResponseCallback<String, Exception> callback = new ResponseCallback<String, Exception>() {
            @Override
            public void onSuccess(String token) {
                outcomes.add(token);
            }

            @Override
            public void onError(Exception error) {
                outcomes.add(error);
            }
        };

        new UploadTokenRequest(form.e, "conversation-1", state.accountsController.getToken(BRAND), form.g, callback).execute();
        ChatConnectTest.waitFor(() -> outcomes.size() == 1);
        // The token from onSuccess must be a key in the server's issued map. If the request
        // failed, outcomes holds an exception, the lookup gives null and the assertion message
        // shows the error.
        FormEndpoints.Issued issued = FormEndpoints.of(server).tokens.get(String.valueOf(outcomes.get(0)));
        assertNotNull(outcomes.toString(), issued);
        // The server records the invitation id as the form id, not "form-1".
        assertEquals("invitation-1", issued.formId);
        assertEquals("conversation-1", issued.conversationId);
        assertEquals(state.accountsController.getAccount(BRAND).consumerId, issued.consumerId);

        // A token the accounts controller never issued must end in onError, and the server must
        // still hold only the first issued token.
        new UploadTokenRequest(form.e, "conversation-1", "not-a-token", form.g, callback).execute();
        ChatConnectTest.waitFor(() -> outcomes.size() == 2);
        assertTrue(String.valueOf(outcomes.get(1)), outcomes.get(1) instanceof Exception);
        assertEquals(1, FormEndpoints.of(server).tokens.size());
    }
}
