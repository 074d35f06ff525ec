/*
 * Tests the rendering of agent message bubbles and what happens when they are tapped. The first
 * test puts three agent messages in an AmsMessages store and lets ChatMessageListRecyclerView load
 * them. It then binds rows directly through the list's MessageListAdapter, with a
 * MenuContextualItemAdapter wired to the Actions recorder so taps and copies are captured instead
 * of acted on. The second test opens the conversation screen against the chat server, has an agent
 * send two bank links and taps them. tap turns a text offset into a touch at that spot, so the
 * view's movement method picks out the span there.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import standin.chat.ChatServer;

/** Agent bubbles: markdown links, link previews, links by kind, copy; the bank's app links from the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatBubblesTest {
    private static final String BRAND = ConversationScreenTest.BRAND;

    /** The screen's side of the message actions: what it was asked to open or copy. */
    static final class Actions implements ContextualItemAction {
        final List<String> opened = new ArrayList<>();
        String copied;

        @Override public void onTextSelected(String selectedText) { }
        @Override public void onLinkSelected(String content, BaseViewHolder.LinkType type) { opened.add(type + " " + content); }
        @Override public void performAction(String selectedText, Action action) { }
        @Override public void onTextCopied(String selectedText) { copied = selectedText; }
    }

    /**
     * A link-preview payload: the bubble shows original_message, and the card shows title,
     * description and site_name_url_to_parse; image_url is empty.
     */
    private static final String PREVIEW = "{\"message_with_url\":{\"title\":\"Home loan rates\",\"description\":\"Our rates today\","
            + "\"image_url\":\"\",\"original_url_to_parse\":\"https://www.brandthree.example/rates\","
            + "\"original_message\":\"Rates: https://www.brandthree.example/rates\",\"site_name_url_to_parse\":\"Brand Three\"}}";

    @Test
    public void storedAgentMessagesShowMarkdownPreviewsAndLinksThatOpenAndCopy() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Infra.instance.init(activity.getApplicationContext());
        AmsMessages store = new AmsMessages(activity);
        long now = System.currentTimeMillis();
        // The three messages are timed now, now + 1 and now + 2, which keeps them in that order in
        // the list, at positions 1 to 3.
        SystemClock.setCurrentTimeMillis(now);
        store.addOrUpdateMessage(message("md", now, MessageType.AGENT_MARKDOWN_HYPERLINK, "Read [our rates](https://www.brandthree.example/rates) today"), false);
        store.addOrUpdateMessage(message("pv", now + 1, MessageType.AGENT_URL, PREVIEW), false);
        store.addOrUpdateMessage(message("ln", now + 2, MessageType.AGENT,
                "Call tel:+61882100000, mail help@brandthree.example, meet at geo:-34.92,138.60 or see www.brandthree.example.com"), false);
        ChatMessageListRecyclerView list = new ChatMessageListRecyclerView(activity);
        activity.setContentView(list);
        list.init(store, "brand", "d1");
        // The items arrive asynchronously, so the loop idles and sleeps, at most 200 rounds of 10
        // ms, until there are at least four items: the three messages plus the row at position 0
        // that comes before them.
        for (int i = 0; i < 200 && list.af.items.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        Actions actions = new Actions();
        // The adapter's action listener is replaced so that link taps and copies reach the
        // recorder instead of opening or copying anything.
        MenuContextualItemAdapter menu = new MenuContextualItemAdapter(null, false);
        menu.setItemAction(actions);
        adapter.actionListener = menu;

        // markdown: the label shows, linked to its target
        TextView markdown = bind(list, adapter, 1);
        // The markdown "[our rates](url)" renders as its label, so the brackets and the URL drop
        // out of the text and one URLSpan covers exactly "our rates".
        assertEquals("Read our rates today", markdown.getText().toString());
        URLSpan[] spans = ((Spanned) markdown.getText()).getSpans(0, markdown.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals("https://www.brandthree.example/rates", spans[0].getURL());
        assertEquals("our rates", markdown.getText().subSequence(((Spanned) markdown.getText()).getSpanStart(spans[0]),
                ((Spanned) markdown.getText()).getSpanEnd(spans[0])).toString());

        // the link preview: the message in the bubble, the page's card under it
        RecyclerView.ViewHolder preview = adapter.onCreateViewHolder(list, adapter.getItemViewType(2));
        // Position 2, the AGENT_URL message, must get the preview view holder, whose fields come
        // from the JSON in PREVIEW.
        assertTrue(preview instanceof AgentLinkPreviewViewHolder);
        adapter.onBindViewHolder(preview, 2);
        assertEquals("Rates: https://www.brandthree.example/rates", text(preview.itemView, R.id.lpui_message_text));
        assertEquals("Home loan rates", text(preview.itemView, R.id.lpui_title_message));
        assertEquals("Our rates today", text(preview.itemView, R.id.lpui_message_description));
        assertEquals("Brand Three", text(preview.itemView, R.id.lpui_message_site_name));
        assertEquals(View.GONE, preview.itemView.findViewById(R.id.lpui_message_progress_bar_general).getVisibility());
        // A click on the card's image reports the preview's original URL as a URL link; remove(0)
        // leaves the list empty for the next checks.
        preview.itemView.findViewById(R.id.lpui_image_message_view).performClick();
        assertEquals("URL https://www.brandthree.example/rates", actions.opened.remove(0));

        // each link opens what it names
        TextView links = bind(list, adapter, 3);
        Spanned linked = (Spanned) links.getText();
        URLSpan[] found = linked.getSpans(0, linked.length(), URLSpan.class);
        // The spans are sorted by where they start because the expected list below follows the
        // order of the text.
        java.util.Arrays.sort(found, java.util.Comparator.comparingInt(linked::getSpanStart));
        for (URLSpan span : found) {
            // Tapping one character past each span's start lands inside the span rather than on
            // its edge.
            tap(links, linked.getSpanStart(span) + 1);
        }
        assertEquals(List.of("PHONE +61882100000", "EMAIL help@brandthree.example", "NAVIGATION geo:-34.92,138.60",
                "URL http://www.brandthree.example.com"), actions.opened);

        // a long press offers copy, which hands the bubble's text over
        assertTrue(markdown.performLongClick());
        // The long press shows a popup whose first item is the copy action; clicking it hands the
        // displayed text, without the markdown, to onTextCopied.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(activity.getString(R.string.lp_copy), popup.getMenu().getItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        assertEquals("Read our rates today", actions.copied);
    }

    @Test
    public void bankAppLinksTappedInAnAgentsMessageOnTheScreenAreHandedToTheHostUnopened() throws Exception {
        ChatServer server = ChatConnectTest.startChatService();
        ActivityController<ConversationActivity2> opened = ConversationScreenTest.openScreen(server);
        ConversationActivity2 screen = opened.get();
        List<String> told = new ArrayList<>();
        BroadcastReceiver host = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("LP_LINK_URI_EXTRA"));
            }
        };
        // The host's side is a local broadcast receiver for the structured-content link action,
        // which records each link's LP_LINK_URI_EXTRA.
        LocalBroadcastManager.getInstance(screen).registerReceiver(host, new IntentFilter("LP_ON_STRUCTURED_CONTENT_LINK_CLICKED"));
        try {
            ((EditText) screen.findViewById(R.id.lpui_enter_message_text)).setText("Where are my loan details?");
            // Sending a consumer message opens a dialog, and the agent needs an open dialog to
            // answer in.
            screen.findViewById(R.id.lpui_enter_message_send).performClick();
            ConsumerState state = SdkInstance.getInstance().consumerState;
            ChatConnectTest.waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null);
            // Both links are on the bank's host under /app/native/, one for a webview and one for
            // a browser; each must be handed to the host rather than opened.
            String webview = "https://www.brandthree.example/app/native/webview/loans";
            String browser = "https://www.brandthree.example/app/native/browser/rates";
            server.getSocket().agentSays(BRAND, "a1", state.dialogStore.findOpenDialog(BRAND).dialogId,
                    "See " + webview + " and " + browser);
            RecyclerView list = screen.findViewById(R.id.lpui_recycler_view);
            ChatConnectTest.waitFor(() -> ConversationMenuScreenTest.bubble(list, "See") != null);

            TextView bubble = ConversationMenuScreenTest.bubble(list, "See");
            Spanned text = (Spanned) bubble.getText();
            for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
                tap(bubble, text.getSpanStart(link) + 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(webview, browser), told);
            // No activity started from the screen, so the app opened neither link itself.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            // This runs even when an assertion fails: the receiver is removed, the screen is
            // paused, and the server is stopped with its proxy properties cleared.
            LocalBroadcastManager.getInstance(screen).unregisterReceiver(host);
            opened.pause();
            ChatConnectTest.stopChatService(server);
        }
    }

    /**
     * Every message comes from "agent-1" in dialog "d1", the dialog the list was initialised with,
     * and is received, plain text and unencrypted.
     */
    private static MessagingChatMessage message(String eventId, long time, MessageType type, String text) {
        return new MessagingChatMessage("agent-1", text, time, "d1", eventId, type,
                MessagingChatMessage.MessageState.RECEIVED, -1, "text/plain", EncryptionVersion.NONE);
    }

    /**
     * The row is measured at an exact width of 1080 px and laid out so that its TextView has a
     * Layout, which tap needs to turn offsets into coordinates.
     */
    private static TextView bind(RecyclerView list, MessageListAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        return holder.itemView.findViewById(R.id.lpui_message_text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * x is the offset's horizontal position plus the left padding and one pixel; y is the middle
     * of the offset's line plus the top padding. A down event and then an up event at that point
     * go straight to the view's movement method, and each event is recycled after use.
     */
    static void tap(TextView view, int offset) {
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.getMovementMethod().onTouchEvent(view, (android.text.Spannable) view.getText(), event);
            event.recycle();
        }
    }
}
