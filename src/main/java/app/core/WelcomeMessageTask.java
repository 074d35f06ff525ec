/*
 * Places a welcome row in the loader's list, using serverSequence -4 to mark an existing welcome
 * row. An OFFLINE anchor is appended at the end when no load is running and the last row is not
 * already a -4 row. Otherwise the list is scanned upward from the end, past LOADING and
 * DATE_HEADER rows, to remove a previous welcome row and its quick replies before reinserting.
 * Unless the frequency is EVERY_CONVERSATION, insertion is cancelled when any row after the first
 * is an agent or consumer row.
 */
package app.core;

import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.infra.model.LPWelcomeMessage.MessageFrequency;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;

import java.util.List;

/**
 * Puts the row with record.serverSequence == -4 (treated here as the welcome row) near the end of the list. It
 * reports onAlreadyShown() when already shown, onPlaced(true) when inserted and onPlaced(false) when skipped.
 */
final public class WelcomeMessageTask implements Runnable {

    private MessagesAsListLoader.LoaderListener loader;
    private MessageEntry welcomeAnchor;
    private AmsMessages.MessagesListener.WelcomeMessageCallback callback;
    private LPWelcomeMessage welcomeMessage;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener loader = this.loader;
        MessageEntry welcomeAnchor = this.welcomeAnchor;
        AmsMessages.MessagesListener.WelcomeMessageCallback callback = this.callback;
        LPWelcomeMessage welcomeMessage = this.welcomeMessage;

        // Checked first: a -4 anchor whose welcome is already shown ends the task with
        // onAlreadyShown and no list change.
        if (welcomeAnchor.record.serverSequence == -4 && loader.messagesLoader.isWelcomeMessageShown()) {
            callback.onAlreadyShown();
            return;
        }

        MessagesAsListLoader messagesLoader = loader.messagesLoader;

        boolean offline = welcomeAnchor.record.state == MessagingChatMessage.MessageState.OFFLINE;

        // A null last item, as on an empty list, also allows the append.
        if (offline && !messagesLoader.isLoading() && (messagesLoader.getLastItem() == null || messagesLoader.getLastItem().record.serverSequence != -4)) {
            int index = messagesLoader.items.size();

            messagesLoader.insertWelcomeMessage(index, welcomeAnchor, welcomeMessage);

            callback.onPlaced(true);
            return;
        }

        // Starts at the last index. For an empty list that is -1, which the loop below clamps to
        // 0.
        int index = messagesLoader.items.size() - 1;

        int rowsRemoved;

        while (true)
        {
            // Row 0 is never examined. Reaching it sets the insertion point to 0 with nothing
            // removed.
            if (index <= 0)
            {
                index = 0;

                rowsRemoved = 0;

                break;
            }

            MessagingChatMessage record = messagesLoader.items.get(index).record;

            boolean isLoading = record.type.equals(MessageType.LOADING);
            boolean isDateHeader = record.type.equals(MessageType.DATE_HEADER);

            // Trailing loading and date-header rows are passed over, so the welcome row lands
            // above them.
            if (isLoading || isDateHeader)
            {
                --index;

                continue;
            }

            boolean isAgent_QuickReplies = record.type.equals(MessageType.AGENT_QUICK_REPLIES);
            boolean isWelcomeMessage = record.serverSequence == -4;

            // A quick-replies row is removed only together with a -4 row directly above it (two
            // rows). Otherwise the task reports onPlaced(false) and returns.
            if (isAgent_QuickReplies)
            {
                // Example: rows ending [..., welcome(-4) at 5, quick replies at 6] give index 5
                // and two removals at position 5.
                --index;

                if (messagesLoader.items.get(index).record.serverSequence != -4)
                {
                    callback.onPlaced(false);
                    return;
                }

                rowsRemoved = 2;
            }
            else if (isWelcomeMessage)
            {
                // index stays on the old welcome row, so the new one is inserted at the same
                // position.
                rowsRemoved = 1;
            }
            else
            {
                // A regular row ends the scan, and the insertion point is just below it.
                ++index;

                rowsRemoved = 0;
            }

            break;
        }

        // Removing at the same index twice deletes two consecutive rows, because later rows shift
        // up. Each removal is notified before the next.
        while (--rowsRemoved >= 0)
        {
            messagesLoader.items.remove(index);

            messagesLoader.listUpdater.notifyItemRemoved(index);
        }

        // With EVERY_CONVERSATION the row is reinserted whatever the rest of the list holds.
        boolean showMessageEveryConversationBasis = welcomeMessage.d == MessageFrequency.EVERY_CONVERSATION;

        if (showMessageEveryConversationBasis) {
            messagesLoader.insertWelcomeMessage(index, welcomeAnchor, welcomeMessage);

            callback.onPlaced(true);
            return;
        }

        {
            List<MessageEntry> items = messagesLoader.items;

            // Row 0 is not checked. An agent or consumer row above it cancels with
            // onPlaced(false), even though any old welcome rows were already removed above.
            for (int i = items.size() - 1; i > 0; --i) {
                MessagingChatMessage messagingChatMessage = items.get(i).record;

                MessageType messageType = messagingChatMessage.type;

                if (messageType != MessageType.LOADING) {
                    if (MessageType.isAgent(messageType) || MessageType.isConsumer(messageType)) {
                        callback.onPlaced(false);
                        return;
                    }
                }
            }
        }

        // The null check below covers getItem returning null for this index.
        MessageEntry dummyDateHeader = messagesLoader.getItem(index);

        boolean isDateHeader = dummyDateHeader != null && dummyDateHeader.record.type.equals(MessageType.DATE_HEADER);

        // Example: a list holding only a date header gives index 0 from the scan, then 1 here, so
        // the welcome row follows the header.
        if (isDateHeader) {
            index++;
        }

        messagesLoader.insertWelcomeMessage(index, welcomeAnchor, welcomeMessage);

        callback.onPlaced(true);
    }

    public WelcomeMessageTask(MessagesAsListLoader.LoaderListener loader, MessageEntry welcomeAnchor, AmsMessages.MessagesListener.WelcomeMessageCallback callback, LPWelcomeMessage welcomeMessage) {
        this.loader = loader;
        this.welcomeAnchor = welcomeAnchor;
        this.callback = callback;
        this.welcomeMessage = welcomeMessage;
    }

}
