/*
 * Seeds the ChatServer's history with a closed conversation for a customer before that customer
 * connects. It then checks that connecting brings the conversation into local storage: two
 * messages in their seeded order with their sender types, and both the dialog and the conversation
 * marked closed.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.chat.ChatServer;

/** A closed earlier conversation comes with the conversation change notification after connecting, and its history is fetched. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    private static final String BRAND = "41234567";
    private ChatServer server;
    private ConsumerState state;

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        state = ChatConnectTest.newConsumerState();
    }

    @After
    public void tearDown() {
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void closedEarlierConversationIsFetchedAndStored() {
        String customer = "12345678";
        // The conversation started one day (86,400,000 ms) ago and ended ten minutes (600,000 ms)
        // later, so it lies wholly in the past.
        long start = System.currentTimeMillis() - 86_400_000L;
        String conversationId = server.getSocket().history.closedConversation(BRAND, customer, "a1", start, start + 600_000L,
                "How can I help?", "My card is lost");

        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH, server.brandToken(BRAND, customer, 600), null, null, null));

        // The wait also requires the dialog's lastSequence to reach 1, so the assertions run only
        // after the dialog record reflects the fetched history, not just the messages.
        ChatConnectTest.waitFor(() -> state.messages.loadMessages(AmsMessages.MessagesSortedBy.DialogId, conversationId, 0, -1, -1).size() == 2
                && state.dialogStore.loadDialogs(conversationId).get(0).lastSequence == 1);
        List<MessageEntry> messages = state.messages.loadMessages(AmsMessages.MessagesSortedBy.DialogId, conversationId, 0, -1, -1);
        // Index 0 is the agent's greeting and index 1 the customer's reply, the order in which
        // they were seeded.
        assertEquals("How can I help?", messages.get(0).record.text);
        assertEquals(MessagingChatMessage.MessageType.AGENT, messages.get(0).record.type);
        assertEquals("My card is lost", messages.get(1).record.text);
        assertEquals(MessagingChatMessage.MessageType.CONSUMER, messages.get(1).record.type);
        assertEquals(DialogState.CLOSE, state.dialogStore.loadDialogs(conversationId).get(0).state);
        assertEquals(ConversationState.CLOSE, state.conversationStore.findConversation(conversationId).state);
    }
}
