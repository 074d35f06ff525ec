/*
 * Runs the conversation screen against a local ChatServer and checks the message list built from
 * stored history. Each test seeds closed conversations through the server socket's history helper,
 * then opens ConversationActivity2 with ConversationScreenTest.openScreen. Loading is
 * asynchronous, so the tests poll with waitFor until rows read from the list's adapter appear.
 * rows flattens each entry to "type:text", which lets a whole list order be compared at once. The
 * first test covers day headers, the welcome message and paging after a recreate; the second
 * covers clear history refused while a dialog is open and carried out once the conversation closes
 * and its survey is skipped.
 */
package app.core;

import static app.core.ChatConnectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.messaging.model.AmsMessages;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.chat.ChatServer;

/** The conversation screen's history: earlier conversations by day, paged from the top, and cleared from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ConversationHistoryScreenTest {
    /**
     * Uses the same brand as ConversationScreenTest, so that its openScreen and helpers apply to
     * the seeded history.
     */
    private static final String BRAND = ConversationScreenTest.BRAND;
    /**
     * One day in milliseconds, used to place conversations on earlier calendar days.
     */
    private static final long DAY = 86_400_000L;
    private ChatServer server;

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
    }

    @After
    public void tearDown() {
        ChatConnectTest.stopChatService(server);
    }

    /** The list's rows as type:text. */
    private static List<String> rows(ChatMessageListRecyclerView list) {
        List<String> rows = new ArrayList<>();
        // The adapter field af is read directly and fails while it is unset, which is why the wait
        // after recreate checks af first.
        list.af.items.forEach(entry -> rows.add(entry.record.type + ":" + entry.record.text));
        return rows;
    }

    @Test
    public void earlierConversationsShowByDayWithTheWelcomeAndTheOlderPageLoadsAtTheTop() {
        // Today's noon, so subtracting whole days stays inside the intended calendar day.
        long noon = DateFormatHelper.startOfDay(System.currentTimeMillis()) + 12 * 3_600_000L;
        String[] older = new String[30];
        String[] newer = new String[30];
        for (int i = 0; i < 30; i++) {
            older[i] = "earlier " + i;
            newer[i] = "later " + i;
        }
        // Three days back: 30 lines over ten minutes. Its id is kept so the welcome can be
        // attached to this conversation.
        String first = server.getSocket().history.closedConversation(BRAND, "12345678", "a1", noon - 3 * DAY, noon - 3 * DAY + 600_000L, older);
        server.getSocket().history.opensWithWelcome(first, "Welcome to Qualaro chat");
        // Yesterday, so its header must read "Yesterday".
        server.getSocket().history.closedConversation(BRAND, "12345678", "a1", noon - DAY, noon - DAY + 600_000L, newer);
        ActivityController<ConversationActivity2> opened = ConversationScreenTest.openScreen(server);
        ChatMessageListRecyclerView list = opened.get().findViewById(R.id.lpui_recycler_view);
        // Waits until both the newest line and the welcome are in the list.
        waitFor(() -> rows(list).contains("CONSUMER:later 29") && rows(list).contains("BRAND:Welcome to Qualaro chat"));

        String earlierDay = RelativeDateFormatter.formatRelativeDate(RuntimeEnvironment.getApplication(), DateFormatHelper.startOfDay(noon - 3 * DAY));
        List<String> shown = rows(list);
        // 63 rows: 2 date headers, the welcome, and 30 lines from each conversation (1 + 1 + 30 +
        // 1 + 30).
        assertEquals(shown.toString(), 63, shown.size());
        assertEquals(List.of("DATE_HEADER:" + earlierDay, "BRAND:Welcome to Qualaro chat", "AGENT:earlier 0"), shown.subList(0, 3));
        // Index 31 is the last earlier line (0 header, 1 welcome, 2 to 31 the 30 lines), then
        // yesterday's header and its first line at 33, ending at 62.
        assertEquals(List.of("CONSUMER:earlier 29", "DATE_HEADER:Yesterday", "AGENT:later 0"), shown.subList(31, 34));
        assertEquals("CONSUMER:later 29", shown.get(62));

        // Shown again (the screen recreated), the list reads the table's latest page; at its top the earlier one loads.
        opened.recreate();
        ChatMessageListRecyclerView again = opened.get().findViewById(R.id.lpui_recycler_view);
        // af is null until the recreated list has its adapter, and rows would fail before then.
        waitFor(() -> again.af != null && rows(again).contains("CONSUMER:later 29"));
        waitFor(() -> {
            // The scroll is repeated on every poll rather than once, so the list stays at its top
            // while rows are added.
            again.scrollBy(0, -10_000);
            return rows(again).contains("BRAND:Welcome to Qualaro chat");
        });
        // The earlier page is in once the loading row above it has gone.
        waitFor(() -> rows(again).equals(shown));
    }

    @Test
    public void clearHistoryAsksFirstAndWithAConversationOpenTheEndConversationDialogComesInstead() throws Exception {
        long yesterday = System.currentTimeMillis() - DAY;
        // A day old, with an agent line followed by the consumer's "Thanks".
        server.getSocket().history.closedConversation(BRAND, "12345678", "a1", yesterday, yesterday + 600_000L, "Your card is on its way", "Thanks");
        ActivityController<ConversationActivity2> opened = ConversationScreenTest.openScreen(server);
        ConversationActivity2 screen = opened.get();
        ConversationFragment fragment = (ConversationFragment) screen.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
        ChatMessageListRecyclerView list = screen.findViewById(R.id.lpui_recycler_view);
        Toolbar toolbar = screen.findViewById(R.id.lpui_tool_bar);
        // Also waits for the clear-history item, which may reach the menu after the history shows.
        waitFor(() -> rows(list).contains("CONSUMER:Thanks") && toolbar.getMenu().findItem(R.id.lp_menu_item_clear_history) != null);

        // A conversation is open: clearing asks to end it first, and clears nothing.
        EditText text = screen.findViewById(R.id.lpui_enter_message_text);
        text.setText("Has my card been sent?");
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
        ConsumerState state = SdkInstance.getInstance().consumerState;
        // Both an open dialog and a session for the brand must exist before clear history is
        // tried.
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null && !state.sessionStore.brandIds.isEmpty());
        toolbar.getMenu().performIdentifierAction(R.id.lp_menu_item_clear_history, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is compared with the string resource, which tells the end-first prompt apart
        // from the clear confirmation.
        assertEquals(screen.getString(R.string.lp_end_conversation_first), ((TextView) asked.findViewById(android.R.id.message)).getText().toString());
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !asked.isShowing());
        assertTrue(rows(list).contains("CONSUMER:Thanks"));

        // The agent closes the conversation; the survey is skipped.
        Dialog2 dialog = state.dialogStore.findOpenDialog(BRAND);
        ConversationScreenTest.agentClosesConversation(server, state, dialog);
        // The survey fragment appears in the conversation fragment's child manager once the
        // conversation closes.
        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("FeedbackFragment") != null);
        fragment.getChildFragmentManager().findFragmentByTag("FeedbackFragment").requireView().findViewById(R.id.lpui_feedback_skip).performClick();

        // Now clearing asks, and once confirmed the list and the stored messages are empty.
        waitFor(() -> toolbar.getMenu().findItem(R.id.lp_menu_item_clear_history).isEnabled());
        toolbar.getMenu().performIdentifierAction(R.id.lp_menu_item_clear_history, 0);
        // The new dialog is told apart from the earlier prompt by identity, since the prompt stays
        // the latest until another dialog shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.lp_clear_history_dialog_message), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.af.items.isEmpty());
        // Storage is read back for BRAND through the consumer state, apart from the list, so that
        // both are checked.
        assertTrue(state.messages.loadMessages(AmsMessages.MessagesSortedBy.TargetId, BRAND, 0, -1, -1).isEmpty());
    }
}
