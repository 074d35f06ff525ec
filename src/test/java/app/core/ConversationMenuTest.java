/*
 * Drives the conversation menu's urgency and resolve actions, a local resolve command, and the
 * off-hours banner and TTR snackbar against a local chat server started for each test. setUp
 * connects a fresh consumer state for this brand, waits until the account has a consumer id and
 * the server has seen ms.GetPendingMessages, then sends a first message so that an open dialog
 * exists and its conversation id can be read. Menu actions show a confirmation dialog that
 * confirm() accepts. The tests then poll the server socket's recorded fields or the local stores
 * through waitFor until the expected change shows. tearDown stops the server.
 */
package app.core;

import static app.core.ChatConnectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.auth.LPAuthenticationType;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.chat.ChatServer;

/** The conversation menu (urgency, resolve) and the TTR snackbar and off-hours banner (job 7) against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationMenuTest {
    // A brand of its own: the conversation screens that earlier tests left open hear nothing of it.
    private static final String BRAND = "41234568";
    private ChatServer server;
    private ConsumerState state;
    private Activity activity;
    private String conversationId;

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        state = ChatConnectTest.newConsumerState();
        // Installed on the singleton so that code reaching the messaging state through SdkInstance
        // uses this test's state.
        SdkInstance.getInstance().messaging = state;
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH, server.brandToken(BRAND, "12345678", 600), null, null, null));
        // Both conditions must hold before sending, because SendMessageCommand below reads
        // getAccount(BRAND).consumerId and would get null without the first one.
        waitFor(() -> state.accountsController.getAccount(BRAND) != null && state.accountsController.getAccount(BRAND).consumerId != null
                && server.getSocket().requests.contains("ms.GetPendingMessages"));
        // The consumer's first message opens a conversation at the stand-in.
        new SendMessageCommand(state, BRAND, null, null, state.accountsController.getAccount(BRAND).consumerId, "hello", null,
                (rowId, timestamp, offline) -> { }).execute();
        // The conversation id is read only once an open dialog exists, so it is the id of the
        // conversation the first message opened.
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null);
        conversationId = state.conversationStore.getConversation(BRAND).conversationId;
        // A plain activity is enough to host the confirmation dialogs that the menu actions show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void urgencyIsMarkedThenDismissedAtTheServer() {
        UrgencyHandler menu = new UrgencyHandler(state);
        // The request reaches the server only after confirm() presses the dialog's positive
        // button; the test then polls the ttrType the server recorded for this conversation, first
        // URGENT and then NORMAL.
        menu.markUrgent(activity, conversationId, BRAND);
        confirm();
        waitFor(() -> "URGENT".equals(server.getSocket().fields.ttrTypes.get(conversationId)));

        menu.dismissUrgent(activity, conversationId, BRAND);
        confirm();
        waitFor(() -> "NORMAL".equals(server.getSocket().fields.ttrTypes.get(conversationId)));
    }

    @Test
    public void resolveClosesTheConversationAtTheServerAndItsDialogsHere() {
        // Only the brand is passed here, and the server's closed set is checked for the id that
        // setUp read.
        new UrgencyHandler(state).resolveConversation(activity, BRAND);
        confirm();
        waitFor(() -> server.getSocket().fields.closed.contains(conversationId));
        // The service tells of the close: a second conversation is the one closed on this side.
        waitFor(() -> state.conversationStore.findConversation(conversationId).state == ConversationState.CLOSE);
        // A new message after the close opens a second conversation, which gives an open one to
        // close locally.
        new SendMessageCommand(state, BRAND, null, null, state.accountsController.getAccount(BRAND).consumerId, "again", null,
                (rowId, timestamp, offline) -> { }).execute();
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null);
        String second = state.conversationStore.getConversation(BRAND).conversationId;

        // Closed on this side with the consumer's reason: the conversation and its open dialog, stored.
        List<String> answers = new CopyOnWriteArrayList<>();
        ResolveConversationCommand local = new ResolveConversationCommand(state.conversationStore, second, BRAND);
        // closeWithReason is set before execute() so that the command closes with the consumer's
        // reason.
        local.closeWithReason = true;
        local.callback = new ResponseCallback<String, Throwable>() {
            public void onSuccess(String result) {
                answers.add(result);
            }

            // Nothing is recorded on error, so a failure leaves answers empty and the wait below
            // never finds a result.
            public void onError(Throwable error) {
            }
        };
        local.execute();
        waitFor(() -> !answers.isEmpty());
        // The close is checked in three places: the conversation store, the open-dialog lookup,
        // and the dialogs loaded through a new DialogManager on the application, which read what
        // was stored.
        assertEquals(ConversationState.CLOSE, state.conversationStore.findConversation(second).state);
        assertEquals(null, state.dialogStore.findOpenDialog(BRAND));
        assertEquals(DialogState.CLOSE, new DialogManager(RuntimeEnvironment.getApplication()).loadDialogs(second).get(0).state);
    }

    @Test
    public void offHoursAndTimeToRespondReachTheBannerAndTheSnackbar() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The screen is inflated into the content root so that snackbarText can later search that
        // root for the snackbar.
        View screen = activity.getLayoutInflater().inflate(R.layout.lpmessaging_ui_fragment_conversation, root, true);
        TtrViewHolder status = new TtrViewHolder(activity, activity.getResources(), screen, null);
        // Registered as the conversation screen does on resume.
        EventBus2.Builder ttr = new EventBus2.Builder();
        ttr.filter.addAction("BROADCAST_UPDATE_CONVERSATION_TTR");
        status.activeNotice = new EventBus2(ttr, new TtrUpdateHandler(status));
        EventBus2.Builder offHours = new EventBus2.Builder();
        offHours.filter.addAction("BROADCAST_UPDATE_CONVERSATION_OFF_HOURS");
        status.pendingNotice = new EventBus2(offHours, new OffHoursUpdateHandler(status));
        // The host receiver keeps every off-hours change intent in order, so the test can count
        // them and read each one's flag.
        List<Intent> host = new CopyOnWriteArrayList<>();
        EventBus2.Builder hostFilter = new EventBus2.Builder();
        hostFilter.filter.addAction("LP_ON_OFF_HOURS_CHANGED_INTENT_ACTION");
        EventBus2 hostReceiver = new EventBus2(hostFilter, (context, intent) -> host.add(intent));

        TtrManager timer = state.conversationStore.getConversation(BRAND).offHoursTimer;
        TextView banner = screen.findViewById(R.id.lpmessaging_ui_off_hours_view);
        // An end time 7200000 ms (2 h) ahead makes handleOffHours return true and show the banner;
        // -1 below makes it return false, hide the banner and send a second intent.
        assertTrue(timer.handleOffHours(BRAND, System.currentTimeMillis() + 7200000L));
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().toString().startsWith("Our agents are away."));

        assertFalse(timer.handleOffHours(BRAND, -1L));
        waitFor(() -> banner.getVisibility() == View.GONE && host.size() == 2);
        // The default passed to getBooleanExtra is the opposite of the expected value in each
        // check, so an intent without the extra fails.
        assertTrue(host.get(0).getBooleanExtra("LP_IS_OFF_HOURS_ON", false));
        assertFalse(host.get(1).getBooleanExtra("LP_IS_OFF_HOURS_ON", true));

        // An agent due in 1 h 30 min: the snackbar tells the time.
        timer.new TtrUpdater(0, System.currentTimeMillis() + 5400000L, BRAND).run();
        waitFor(() -> snackbarText(root) != null);
        // The snackbar text is also the assertion message, so a failing run shows what was shown
        // instead.
        assertTrue(snackbarText(root), snackbarText(root).startsWith("An agent will reply in about 1"));
        // All three receivers are unregistered so that these handlers and views stop receiving the
        // actions after the test.
        hostReceiver.unregister();
        status.activeNotice.unregister();
        status.pendingNotice.unregister();
    }

    /**
     * Takes the dialog Robolectric last recorded as shown, casts it to AlertDialog and clicks its
     * positive button; the caller must have just opened a confirmation dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search for the Material snackbar text view: returns the first matching view's
     * text, searches the children of each ViewGroup in order, and returns null when no such view
     * is found.
     */
    static String snackbarText(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = snackbarText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
