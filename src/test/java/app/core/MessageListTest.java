/*
 * Fills an AmsMessages store with 60 messages of dialog d1 spread over two days, plus messages of
 * dialog d2. It then binds a ChatMessageListRecyclerView to d1 and checks its
 * MessagesAsListLoader. The first load holds the latest 50 under one date header per day, and
 * loadMoreIfNeeded(0) adds the older 10. A new d1 message added twice shows once at the end, where
 * the list scrolls and the adapter binds it as an agent bubble. Results arrive after the calls
 * return, so await polls while idling the main looper.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The conversation list: stored messages a page at a time, date headers, new messages once. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static MessagingChatMessage message(String dialogId, String eventId, long time, MessagingChatMessage.MessageType type) {
        // The text is "text " plus the event id, and the bound bubble is checked against it at the
        // end.
        return new MessagingChatMessage("agent-1", "text " + eventId, time, dialogId, eventId, type,
                MessagingChatMessage.MessageState.RECEIVED, -1, "text/plain", EncryptionVersion.NONE);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of idling plus a 10 ms sleep, about two seconds. A timeout is not a
        // failure in itself; the asserts after the wait catch it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(MessagesAsListLoader loader, MessagingChatMessage.MessageType type) {
        int n = 0;
        for (MessageEntry entry : loader.items) {
            // Counting by type separates messages from date header and loading rows.
            n += entry.record.type == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void storedMessagesShowPageByPageWithDateHeaders() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Infra.instance.init(activity.getApplicationContext());
        AmsMessages store = new AmsMessages(activity);
        long now = System.currentTimeMillis();
        // the framework's clock (DateUtils.isToday) is Robolectric's: set it to the same day
        SystemClock.setCurrentTimeMillis(now);
        // 60 messages of d1: the first 30 two days ago, the others today; one of another dialog
        for (int i = 0; i < 60; i++) {
            // Message i gets now − 2 days + i when i is below 30, and now − 60 s + i otherwise. So
            // e0 to e29 fall two days back and e30 to e59 fall today, in event order.
            store.addOrUpdateMessage(message("d1", "e" + i, (i < 30 ? now - 2 * DAY : now - 60_000) + i, MessagingChatMessage.MessageType.AGENT), false);
        }
        store.addOrUpdateMessage(message("d2", "other", now, MessagingChatMessage.MessageType.AGENT), false);
        ChatMessageListRecyclerView list = new ChatMessageListRecyclerView(activity);
        activity.setContentView(list);
        list.init(store, "brand", "d1");
        // af is the loader the list made; the test reads its items directly.
        MessagesAsListLoader loader = list.af;
        await(() -> count(loader, MessagingChatMessage.MessageType.AGENT) == 50 && !loader.isLoading());

        // the latest page: 50 messages over two days, each day under its header, no loading row
        assertEquals(50, count(loader, MessagingChatMessage.MessageType.AGENT));
        assertEquals(2, count(loader, MessagingChatMessage.MessageType.DATE_HEADER));
        assertEquals(0, count(loader, MessagingChatMessage.MessageType.LOADING));
        assertEquals(MessagingChatMessage.MessageType.DATE_HEADER, loader.items.get(0).record.type);
        // The latest 50 of 60 are e10 to e59, so row 0 is the older day's header and row 1 is e10.
        assertEquals("e10", loader.items.get(1).record.eventId);
        // Rows 1 to 20 hold e10 to e29, so today's header is row 21, followed by e30 to e59.
        assertEquals(activity.getString(R.string.lp_today), loader.items.get(21).record.text);

        // reaching the top reads the older page
        loader.loadMoreIfNeeded(0);
        await(() -> count(loader, MessagingChatMessage.MessageType.AGENT) == 60 && !loader.isLoading());
        assertEquals(60, count(loader, MessagingChatMessage.MessageType.AGENT));
        assertEquals(2, count(loader, MessagingChatMessage.MessageType.DATE_HEADER));
        // e0 to e9 join the older day's group, so the header count stays at 2 and e0 comes right
        // after that header.
        assertEquals("e0", loader.items.get(1).record.eventId);

        // a new message is shown once, at the end, in an agent bubble; another dialog's is not
        MessagingChatMessage incoming = message("d1", "new", now + 1000, MessagingChatMessage.MessageType.AGENT);
        store.addOrUpdateMessage(incoming, true);
        // The same message added twice must still give one row.
        store.addOrUpdateMessage(incoming, true);
        store.addOrUpdateMessage(message("d2", "other2", now + 2000, MessagingChatMessage.MessageType.AGENT), true);
        // 61 is the 60 stored d1 messages plus new; other2 belongs to d2 and is not counted.
        await(() -> count(loader, MessagingChatMessage.MessageType.AGENT) == 61);
        assertEquals(61, count(loader, MessagingChatMessage.MessageType.AGENT));
        assertEquals("new", loader.getLastItem().record.eventId);
        // the list showed its end, so it follows the new message there
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        await(() -> rows.findLastVisibleItemPosition() == loader.items.size() - 1);
        assertEquals(loader.items.size() - 1, rows.findLastVisibleItemPosition());
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        int last = loader.items.size() - 1;
        // Creating and binding a holder by hand shows what the last row would hold, whatever is on
        // screen.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(last));
        adapter.onBindViewHolder(holder, last);
        assertEquals("text new", ((android.widget.TextView) holder.itemView.findViewById(R.id.lpui_message_text)).getText().toString());
        assertTrue(holder.itemView.findViewById(R.id.lpui_agent_bubbleAvatar) != null);
    }
}
