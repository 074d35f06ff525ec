/*
 * Checks how queued offline messages go out. Two tests run OfflineMessagesProcessor on an
 * OfflineMessageManager built from hand-written config, store and repository objects plus the
 * in-memory Queue. In these objects, config.enqueue records each text sent and removeDialogs
 * records each conversation cleared. The third test opens ConversationActivity2 against a
 * ChatServer, drops the connection and types three messages. It then checks that a tap on the
 * status bar sends them in sequence with one conversation request. JUnit makes a new instance per
 * test, so sent, cleared and queue start empty each time.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.chat.ChatServer;

/** Messages written while offline go out in the order written, once, when a dialog is there. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMessagesTest {
    private static final String BRAND = "41234567";
    private final List<String> sent = new ArrayList<>();
    private final List<String> cleared = new ArrayList<>();
    private final Queue queue = new Queue();
    /**
     * The PCS dialog behaviour the config reports: 0 unless a test sets it, and 1 in the survey
     * test.
     */
    private int pcsBehavior;

    private OfflineMessageManager manager() {
        OfflineConfig config = new OfflineConfig() {
            // Enabled, connected and without an offline welcome message; the setters and
            // resolvePcsDialog do nothing.
            public String getBrandId() { return BRAND; }
            public String getUserId() { return "consumer-1"; }
            public boolean isEnabled() { return true; }
            public boolean isConnected() { return true; }
            public boolean isOfflineWelcomeMessageEnabled() { return false; }
            public int getPcsDialogBehavior() { return pcsBehavior; }
            public void setRequestTimestamp(long timestamp) { }
            public void resolvePcsDialog(String dialogId, String reason) { }
            public void addWelcomeMessage(String brandId, String dialogId, LPWelcomeMessage message) { }
            // Sending is recorded here: the text of each item handed to enqueue goes into sent.
            public void enqueue(MessageEntry item) { sent.add(item.record.text); }
        };
        OfflineStore conversations = new OfflineStore() {
            // No lookup here or in the repository below finds a dialog, so the only dialog is the
            // one given to the processor.
            public ConversationRecord findDialog(String brandId, String ownerId, long flag) { return null; }
            public int getPendingCount() { return 0; }
            public void removeDialogs(String conversationId) { cleared.add(conversationId); }
        };
        DialogRepository dialogs = new DialogRepository() {
            public Dialog2 createDialog(String originId, String brandId, String conversationId, long timestamp) { return null; }
            public Dialog2 findCurrentDialog() { return null; }
            public void clearDialog(String conversationId) { }
            public Dialog2 findOpenDialog(String brandId) { return null; }
        };
        // The last argument returns a new LPWelcomeMessage for any brand.
        return new OfflineMessageManager(config, conversations, dialogs, queue, brandId -> new LPWelcomeMessage());
    }

    private static Dialog2 dialog(DialogType type) {
        Dialog2 dialog = new Dialog2("d1", "c1", BRAND, BRAND, DialogState.OPEN, 1000L);
        dialog.dialogType = type;
        return dialog;
    }

    @Test
    public void offlineMessagesAreSentInOrderAndOnce() {
        // Written with times 0, 1 and 2, taken from the queue size at each write.
        queue.write("first", "second", "third");
        OfflineMessageManager manager = manager();

        new OfflineMessagesProcessor(manager, dialog(DialogType.MAIN)).run();
        assertEquals(List.of("first", "second", "third"), sent);
        // The queue is attached to d1, and conversation c1 is cleared once.
        assertEquals("d1", queue.attachedTo);
        assertEquals(List.of("c1"), cleared);

        // Sent again (a reconnect before the server answered): nothing goes out twice.
        new OfflineMessagesProcessor(manager, dialog(DialogType.MAIN)).run();
        assertEquals(3, sent.size());
    }

    @Test
    public void openSurveyDialogDropsTheQueueWhenSoConfigured() {
        queue.write("first", "second");
        // Behaviour 1 with an open POST_SURVEY dialog drops the queue: nothing is sent, the queue
        // is emptied and c1 is cleared.
        pcsBehavior = 1;

        new OfflineMessagesProcessor(manager(), dialog(DialogType.POST_SURVEY)).run();
        assertTrue(sent.isEmpty());
        assertTrue(queue.messages.isEmpty());
        assertEquals(List.of("c1"), cleared);
    }

    @Test
    public void messagesTypedWhileDisconnectedOnTheScreenGoOutInOrderOnceConnectedAgain() throws Exception {
        // Server start and screen opening come from ChatConnectTest and ConversationScreenTest;
        // the finally block pauses the screen and stops the server even when an assert fails.
        ChatServer server = ChatConnectTest.startChatService();
        ActivityController<ConversationActivity2> opened = ConversationScreenTest.openScreen(server);
        ConversationActivity2 screen = opened.get();
        // The SDK-wide consumer state, used to disconnect and to read the offline count.
        ConsumerState state = SdkInstance.getInstance().consumerState;
        try {
            // The connection goes: the status bar tells of it.
            state.disconnect(BRAND);
            TextView status = screen.findViewById(R.id.lpmessaging_ui_connection_status_view);
            // Typing starts only once the bar shows the no-connection text, so all three messages
            // are written offline.
            ChatConnectTest.waitFor(() -> screen.getString(R.string.lp_connection_status_no_connection).equals(status.getText().toString()));
            for (String text : new String[]{"first", "second", "third"}) {
                ((EditText) screen.findViewById(R.id.lpui_enter_message_text)).setText(text);
                screen.findViewById(R.id.lpui_enter_message_send).performClick();
            }
            // All three are held offline, and none has reached the server yet.
            ChatConnectTest.waitFor(() -> state.messages.getOfflineMessageCount(BRAND) == 3);
            assertTrue(server.account(BRAND).published.isEmpty());

            // A tap on the status bar connects again: the three go out, in order, in one new conversation.
            status.performClick();
            // Waits for both three publications and an empty offline queue.
            ChatConnectTest.waitFor(() -> server.account(BRAND).published.size() == 3 && state.messages.getOfflineMessageCount(BRAND) == 0);
            // Sorting by the sequence field checks the order the server assigned, not the order in
            // which the published values come out.
            List<String> texts = server.account(BRAND).published.values().stream()
                    .sorted(java.util.Comparator.comparingInt(message -> message.path("sequence").asInt()))
                    .map(message -> message.path("text").asText()).collect(java.util.stream.Collectors.toList());
            assertEquals(List.of("first", "second", "third"), texts);
            // The pause lets any repeated send arrive before counting: there must be exactly three
            // PublishEvent and one ConsumerRequestConversation.
            Thread.sleep(300);
            assertEquals(3, server.getSocket().requests.stream().filter("ms.PublishEvent"::equals).count());
            assertEquals(1, server.getSocket().requests.stream().filter("cqm.ConsumerRequestConversation"::equals).count());
        } finally {
            opened.pause();
            ChatConnectTest.stopChatService(server);
        }
    }

    /** The offline messages as the messages table keeps them, oldest first. */
    private static final class Queue implements OfflineMessageStore {
        final List<MessageEntry> messages = new ArrayList<>();
        /**
         * Pending ids; savePending only adds to the set and clearConversation empties it, whatever
         * dialog or user id is passed.
         */
        final Set<String> pending = new HashSet<>();
        /**
         * The last dialog id given to attachDialog; null until then.
         */
        String attachedTo;

        void write(String... texts) {
            for (String text : texts) {
                // The time is the list size before the add, and the event id is "e-" plus the
                // text, which removeMessage matches on.
                messages.add(new MessageEntry(new MessagingChatMessage("consumer-1", text, messages.size(), "OFFLINE_DIALOG",
                        "e-" + text, MessagingChatMessage.MessageType.CONSUMER, MessagingChatMessage.MessageState.OFFLINE,
                        EncryptionVersion.NONE), null, null));
            }
        }

        public Set<String> getPending(String userId) { return pending; }
        public void savePending(String dialogId, Set<String> saved) { pending.addAll(saved); }
        public void clearConversation(String userId) { pending.clear(); }
        /**
         * Brand ids are ignored here, since there is one queue.
         */
        public boolean hasOfflineMessages(String brandId) { return !messages.isEmpty(); }
        public int getOfflineMessageCount(String brandId) { return messages.size(); }
        /**
         * Copies the first count entries, so removing from messages later does not change the
         * result; a count above the size throws IndexOutOfBoundsException.
         */
        public List<MessageEntry> getOfflineMessages(String brandId, int count) { return new ArrayList<>(messages.subList(0, count)); }
        public void attachDialog(String dialogId) { attachedTo = dialogId; }
        public void removeMessage(String eventId) { messages.removeIf(m -> m.record.eventId.equals(eventId)); }
        public void removeOfflineDialog(String dialogId) { }
        public void deleteDialogByState() { }
        public boolean hasWelcomeMessage(String dialogId) { return false; }
    }
}
