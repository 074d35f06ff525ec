/*
 * Keeps date header rows in a message list in step with the messages, without changing the list
 * itself. updateDateHeaders is called with the current list after each change. It makes sure the
 * first real message has its day's header at position 0, then insertMissingHeaders walks the rest
 * and inserts or moves headers wherever two adjacent entries fall on different days. Every change
 * is reported through HeaderCallback. dateHeaderPositions remembers where each day's header was
 * placed, and lastItemCount lets the next call work out how far the list grew.
 */
package app.core;

import android.content.Context;

import com.evdedex.messaging.model.MessagingChatMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public final class DateHeaderManager {
    /**
     * Keyed by start-of-day time, so each day has at most one entry. The value is the index the
     * header was last inserted at or moved to.
     */
    public final HashMap<Long, Integer> dateHeaderPositions;
    private final WeakReference<Context> contextRef;
    /**
     * Zero before the first call, when the map is also empty, so no move is made from a stale
     * position.
     */
    private int lastItemCount;

    public interface HeaderCallback {
        void insertItem(int p0, MessageEntry messageEntry);

        void moveItem(int p0, int p1);
    }

    public DateHeaderManager(Context context) {
        Preconditions.checkNotNullParameter(context, "");
        this.contextRef = new WeakReference<>(context);
        this.dateHeaderPositions = new HashMap<>();
    }

    public final void updateDateHeaders(List<? extends MessageEntry> list, HeaderCallback headerCallback) {
        MessageEntry messageEntry;
        Integer num;
        Preconditions.checkNotNullParameter(list, "");
        Preconditions.checkNotNullParameter(headerCallback, "");
        // Growth since the last call, added to a remembered position before moving it. Example: a
        // header stored at 3, with the list grown by 2, is moved from 5.
        int abs = list.size() - this.lastItemCount;
        Preconditions.checkNotNullParameter(list, "");
        MessageEntry messageEntry2 = list.isEmpty() ? null : list.get(0);
        if (messageEntry2 != null) {
            // A date header, loading row or unread indicator at the top gets no top header of its
            // own.
            messageEntry = messageEntry2.record.type == MessagingChatMessage.MessageType.DATE_HEADER ? null : messageEntry2;
            if (messageEntry != null) {
                if (messageEntry.record.type == MessagingChatMessage.MessageType.LOADING) {
                    messageEntry = null;
                }
                if (messageEntry != null) {
                    if (messageEntry.record.type == MessagingChatMessage.MessageType.UNREAD_INDICATOR) {
                        messageEntry = null;
                    }
                    if (messageEntry != null) {
                        long startOfDay = DateFormatHelper.startOfDay(messageEntry.record.timestamp);
                        Integer num2 = this.dateHeaderPositions.get(Long.valueOf(startOfDay));
                        if (num2 == null) {
                            Context context = this.contextRef.get();
                            // With no context this returns early, which also skips
                            // insertMissingHeaders and leaves lastItemCount unchanged.
                            if (context == null) {
                                return;
                            }
                            Preconditions.checkNotNullExpressionValue(context, "");
                            MessageEntry dateHeader = MessageEntry.createDateHeader(startOfDay, RelativeDateFormatter.formatRelativeDate(context, startOfDay));
                            Preconditions.checkNotNullExpressionValue(dateHeader, "");
                            headerCallback.insertItem(0, dateHeader);
                            this.dateHeaderPositions.put(Long.valueOf(startOfDay), 0);
                            // The new header pushes everything below it down one more place, so
                            // the shift passed on includes it.
                            abs++;
                        } else if (num2.intValue() != 0) {
                            num = 0;
                            headerCallback.moveItem(num2.intValue() + abs, 0);
                            this.dateHeaderPositions.put(Long.valueOf(startOfDay), num);
                        }
                    }
                }
            }
        }
        int insertMissingHeaders = insertMissingHeaders(abs, list, headerCallback);
        // Saved for the next call to measure growth; it includes the headers inserted by the walk.
        this.lastItemCount = list.size() + insertMissingHeaders;
    }

    /**
     * Walks from the last entry down to index 1, comparing each entry's day with the entry before
     * it (a date header or loading row gets no header, as at the top). Index 0 is never compared; the top header is handled by the caller. i is the caller's
     * shift, and i2 counts the headers inserted so far, which is also the return value.
     */
    private int insertMissingHeaders(int i, List<? extends MessageEntry> list, HeaderCallback headerCallback) {
        Preconditions.checkNotNullParameter(list, "");
        int i2 = 0;
        for (int size = list.size() - 1; size > 0; size--) {
            MessageEntry messageEntry = list.get(size);
            MessageEntry messageEntry2 = list.get(size - 1);
            if (messageEntry.record.type != MessagingChatMessage.MessageType.DATE_HEADER && messageEntry.record.type != MessagingChatMessage.MessageType.LOADING && DateFormatHelper.startOfDay(messageEntry.record.timestamp) != DateFormatHelper.startOfDay(messageEntry2.record.timestamp)) {
                long startOfDay = DateFormatHelper.startOfDay(messageEntry.record.timestamp);
                Integer num = this.dateHeaderPositions.get(Long.valueOf(startOfDay));
                if (num == null) {
                    Context context = this.contextRef.get();
                    // Without a context the header is skipped and not counted in i2.
                    if (context != null) {
                        MessageEntry dateHeader = MessageEntry.createDateHeader(startOfDay, RelativeDateFormatter.formatRelativeDate(context, startOfDay));
                        Preconditions.checkNotNullExpressionValue(dateHeader, "");
                        headerCallback.insertItem(size, dateHeader);
                        this.dateHeaderPositions.put(Long.valueOf(startOfDay), Integer.valueOf(size));
                        i2++;
                    }
                } else if (num.intValue() + i - i2 != size) {
                    headerCallback.moveItem(num.intValue() + i, size - i2);
                    this.dateHeaderPositions.put(Long.valueOf(startOfDay), Integer.valueOf(size));
                }
            }
        }
        return i2;
    }
}
