/*
 * Drives the conversation screen's toolbar menu, quick replies, links, agent picture and survey
 * tracking against a local ChatServer. setUp starts the chat service and opens
 * ConversationActivity2 for each test, keeping the ConsumerState from SdkInstance that the tests
 * poll; tearDown pauses the screen before stopping the service. Each test sends a first message,
 * waits for an open dialog, then uses the server socket to act as the agent or change server
 * fields. waitFor then polls until the screen and the server reflect the change. The helpers are
 * shared: choose prepares the menu again and confirms the dialog an item opens, and bubble forces
 * a layout so rows exist as child views.
 */
package app.core;

import static app.core.ChatConnectTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import standin.chat.ChatServer;

/**
 * The conversation screen's menu (urgency, resolve) with the server's time to respond and off hours,
 * the agent's quick replies, links and picture, and the survey told to the host, against the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationMenuScreenTest {
    /**
     * The same brand as ConversationScreenTest, whose openScreen opens the screen used here.
     */
    private static final String BRAND = ConversationScreenTest.BRAND;
    private ChatServer server;
    private ActivityController<ConversationActivity2> opened;
    private ConversationActivity2 screen;
    private ConsumerState state;

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        // Opened before every test, so each test begins on a fresh screen.
        opened = ConversationScreenTest.openScreen(server);
        screen = opened.get();
        state = SdkInstance.getInstance().consumerState;
    }

    @After
    public void tearDown() {
        // Paused, so that its receivers hear nothing of the later tests.
        opened.pause();
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void menuMarksAndDismissesUrgencyAndResolvesWhileTheServersAnswerTimeAndOffHoursShow() {
        send("My card was charged twice");
        // A dialog and a session must both exist before the menu's conversation actions are used.
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null && !state.sessionStore.brandIds.isEmpty());
        // The conversation id keys the server's per-conversation records checked below.
        String conversationId = state.conversationStore.getConversation(BRAND).conversationId;
        Menu menu = ((Toolbar) screen.findViewById(R.id.lpui_tool_bar)).getMenu();

        // Once confirmed, both the server's record and the local conversation must show URGENT.
        choose(menu, R.id.lp_menu_item_mark_urgent);
        waitFor(() -> "URGENT".equals(server.getSocket().fields.ttrTypes.get(conversationId))
                && state.conversationStore.getConversation(BRAND).ttrType == TTRType.URGENT);
        // The service answers an urgent conversation within 10 minutes: told after the first message's delay.
        // (Time passes for the snackbars that other screens may show first.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Idles in 100 ms steps, so each poll lets delayed main-thread work run until a snackbar
        // text appears.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ConversationMenuTest.snackbarText(screen.getWindow().getDecorView()) != null;
        });
        String told = ConversationMenuTest.snackbarText(screen.getWindow().getDecorView());
        // The text must give minutes only; a ten-minute wait must not be told in hours.
        assertTrue(told, told.startsWith("An agent will reply in about") && told.contains("minute") && !told.contains("hour"));

        // The agents go away for two hours; the urgency dismissed, the answer tells the off hours.
        server.getSocket().fields.offHoursUntil = System.currentTimeMillis() + 7_200_000L;
        // Off hours are set on the server before the dismissal, so the answer to it can carry
        // them.
        choose(menu, R.id.lp_menu_item_dismiss_urgent);
        // The server records the dismissal as NORMAL for this conversation.
        waitFor(() -> "NORMAL".equals(server.getSocket().fields.ttrTypes.get(conversationId)));
        TextView banner = screen.findViewById(R.id.lpmessaging_ui_off_hours_view);
        // The banner appears asynchronously, and only its leading text is checked.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().toString().startsWith("Our agents are away."));

        choose(menu, R.id.lp_menu_item_resolve);
        // Resolving must close the conversation on the server and in the local store.
        waitFor(() -> server.getSocket().fields.closed.contains(conversationId)
                && state.conversationStore.findConversation(conversationId).state == ConversationState.CLOSE);
        ConversationFragment fragment = (ConversationFragment) screen.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("FeedbackFragment") != null);
        // The menu is prepared again after the survey shows, so the resolve item's enabled state
        // is current when it is read.
        screen.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.findItem(R.id.lp_menu_item_resolve).isEnabled());
    }

    @Test
    public void agentsQuickRepliesAnswerWhenTappedAndStayGoneAndItsPhoneLinkOpensTheDialer() throws Exception {
        send("How do I report a lost card?");
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null);
        String dialogId = state.dialogStore.findOpenDialog(BRAND).dialogId;
        // The agent offers a question with two quick replies, Yes and No.
        server.getSocket().agentOffers(BRAND, "a1", dialogId, "Is the card with you?", "Yes", "No");

        // The quick replies show as buttons below the agent's message; a tap sends its text, and they go.
        RecyclerView list = screen.findViewById(R.id.lpui_recycler_view);
        waitFor(() -> quickReply(list, "No") != null && quickReply(list, "Yes") != null);
        quickReply(list, "No").performClick();
        // The server must have received a published message whose text is exactly the tapped
        // label.
        waitFor(() -> server.account(BRAND).published.values().stream().anyMatch(m -> "No".equals(m.path("text").asText())));
        // Tapping one reply removes both buttons.
        assertNull(quickReply(list, "Yes"));
        // Nothing is left under QUICK_REPLIES for the brand after the tap.
        assertNull(Preferences2.getString("QUICK_REPLIES", BRAND, null));

        // The agent's next message does not bring them back.
        server.getSocket().agentSays(BRAND, "a1", dialogId, "Call us on tel:+61882100000");
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+61882100000"));
        // A dialer is registered for exactly this ACTION_DIAL intent, so tapping the link has an
        // activity to start.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        waitFor(() -> bubble(list, "Call us on") != null);
        assertNull(quickReply(list, "Yes"));
        assertNull(Preferences2.getString("QUICK_REPLIES", BRAND, null));
        TextView link = bubble(list, "Call us on");
        Spanned text = (Spanned) link.getText();
        // Taps one character into the first URLSpan so the touch lands inside the link.
        ChatBubblesTest.tap(link, text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]) + 1);
        // The next started activity must be the dial intent carrying the number from the message.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+61882100000", started.getDataString());
    }

    @Test
    public void assignedAgentsPictureShowsInTheToolbar() throws Exception {
        send("Who is looking after me?");
        waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null && !state.sessionStore.brandIds.isEmpty());
        File picture = new File(screen.getCacheDir(), "ann.png");
        // A 48x32 PNG in the cache directory serves as the agent's picture and is given to the
        // server as a file URI.
        ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        server.account(BRAND).addAgent("a1", "Ann", "Lee", "Ann L", Uri.fromFile(picture).toString());
        server.getSocket().history.agentJoins(BRAND, state.dialogStore.findOpenDialog(BRAND).conversationId, "a1");

        // Loaded off the main thread and handed over after the loader's batch delay, cropped to a circle.
        ImageView avatar = screen.findViewById(R.id.lpui_toolbar_avatar);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return avatar.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // Cropped to a circle from 48x32: the shorter side, 32, sets both dimensions.
        assertEquals(32, shown.getWidth());
        assertEquals(32, shown.getHeight());
        assertEquals(View.VISIBLE, avatar.getVisibility());
    }

    @Test
    public void surveyOpeningAndSkippingReachTheHostsAnalytics() throws Exception {
        List<String> tracked = new CopyOnWriteArrayList<>();
        // Collects every tracking key reported to the host; CopyOnWriteArrayList because the
        // events may come from other threads.
        AnalyticsTracker.addListener(new TrackingListener() {
            public void onTrackingEvent(TrackingEvent event, TrackingData data) {
                tracked.add(data.getTrackingKey());
            }

            public String resolveTrackingValue(String attributeKey) {
                return null;
            }
        });
        // Sets a current chat message, and resets it to null in finally so that later tests do not
        // see it.
        ChatUtil.INSTANCE.setCurrentMessage(ChatUtil.INSTANCE.parseChatMessage("{\"code\":\"s1\",\"treatment\":\"ChatNewMessage\",\"token\":\"lp-3\"}"));
        try {
            send("Please close my old card");
            waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null && !state.sessionStore.brandIds.isEmpty());
            ConversationScreenTest.agentClosesConversation(server, state, state.dialogStore.findOpenDialog(BRAND));
            // The survey's start is tracked when the agent closes the conversation, and its end is
            // not tracked yet.
            waitFor(() -> tracked.contains("liveChat-feedback-start"));
            ConversationFragment fragment = (ConversationFragment) screen.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
            View survey = fragment.getChildFragmentManager().findFragmentByTag("FeedbackFragment").requireView();
            assertFalse(tracked.contains("liveChat-feedback-end"));

            survey.findViewById(R.id.lpui_feedback_skip).performClick();
            waitFor(() -> tracked.contains("liveChat-feedback-end"));
            // The survey gone, the toolbar's up button leaves the screen again.
            Toolbar bar = screen.findViewById(R.id.lpui_tool_bar);
            java.util.ArrayList<View> up = new java.util.ArrayList<>();
            // Finds the up button by the toolbar's navigation content description.
            bar.findViewsWithText(up, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            up.get(0).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            ChatUtil.INSTANCE.setCurrentMessage(null);
        }
    }

    /** The shown bubble whose text starts so. */
    static TextView bubble(RecyclerView list, String start) {
        // Lays the list out at 1080x1920 so its rows are bound as child views before they are
        // searched; only rows laid out are found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.lpui_message_text);
            if (text != null && text.getText().toString().startsWith(start)) {
                return text;
            }
        }
        return null;
    }

    /** The shown quick reply so labelled. */
    private static Button quickReply(RecyclerView list, String label) {
        // Called only for its layout; an empty prefix matches any bubble.
        bubble(list, "");
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup replies = list.getChildAt(i).findViewById(R.id.lpui_quick_replies);
            // Rows without a quick-reply group give null and are skipped.
            for (int j = 0; replies != null && j < replies.getChildCount(); j++) {
                // Each child of the group is cast to Button, and its label must match exactly.
                if (((Button) replies.getChildAt(j)).getText().toString().equals(label)) {
                    return (Button) replies.getChildAt(j);
                }
            }
        }
        return null;
    }


    /**
     * Types the text and taps send, as a user would.
     */
    private void send(String text) {
        ((EditText) screen.findViewById(R.id.lpui_enter_message_text)).setText(text);
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
    }

    /** Opens the toolbar's menu (prepared anew), chooses the item and confirms its dialog. */
    private void choose(Menu menu, int item) {
        // Invalidating makes the menu be prepared again, so item visibility and enabled state
        // reflect the current conversation.
        screen.invalidateOptionsMenu();
        waitFor(() -> menu.findItem(item) != null && menu.findItem(item).isVisible() && menu.findItem(item).isEnabled());
        // Runs the item as if tapped, then presses the positive button of the latest dialog, which
        // is the one the item opened.
        menu.performIdentifierAction(item, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
