/*
 * Turns a list of MessageEntry rows into RecyclerView rows, using each row's layout resource id as
 * its view type. getItemViewType picks the layout from the record's type and whether the entry
 * carries a file update. onCreateViewHolder maps that layout to a holder class, and
 * onBindViewHolder fills the holder according to its class. The items list is the caller's own, so
 * addQuickReplies and removeQuickReplies edit it in place and notify the one position they change.
 */
package app.core;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;

import org.banksa.bank.R;

import java.util.List;

/**
 * The rows of the message list: agent bubbles (with their links, markdown hyperlinks and link
 * previews), brand and consumer bubbles, co-browse invitations, file messages (those with a files row), quick replies,
 * date headers and loading rows, each with its text and
 * (for bubbles) its time. The agent and brand bubbles' links and long presses go to actionListener.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so whoever passed it in also changes it and must notify this adapter of
     * those changes.
     */
    public final List<MessageEntry> items;
    /** The message actions (links, copy); null until the screen sets them. */
    public ContextualItemAdapter actionListener;
    /** Plays the conversation's audio; the screen stops it when it stops. */
    public final MediaPlayer audioPlayer = new MediaPlayer();
    /** The position of the list's header row; -1: the list has none. */
    public int headerIndex = -1;

    public MessageListAdapter(List<MessageEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        MessageType type = items.get(position).record.type;
        // Quick replies are tested before the file check, so a quick-replies row never becomes a
        // file row.
        if (type == MessageType.AGENT_QUICK_REPLIES) {
            return R.layout.lpmessaging_ui_quick_replies_row;
        }
        // Any entry with an update becomes a file row, whatever its message type.
        if (items.get(position).update != null) {
            return R.layout.lpmessaging_ui_file_row;
        } else if (type == MessageType.DATE_HEADER) {
            return R.layout.lpmessaging_ui_date_header;
        } else if (type == MessageType.LOADING) {
            return R.layout.lpmessaging_ui_loading_row;
        } else if (MessageType.isConsumer(type)) {
            return R.layout.lpmessaging_ui_consumer_bubble;
        } else if (type == MessageType.AGENT_FORM) {
            return R.layout.lpmessaging_ui_form_row; // the secure form's row
        } else if (type == MessageType.AGENT_URL) {
            return R.layout.lpmessaging_ui_agent_link_preview_bubble;
        } else if (MessageType.isAgent(type)) {
            return R.layout.lpmessaging_ui_agent_bubble;
        } else if (type == MessageType.COBROWSE) {
            return R.layout.lpmessaging_ui_cobrowse_row;
        }
        // Anything that matched none of the tests falls back to the brand bubble.
        return R.layout.lpmessaging_ui_brand_bubble;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id, so it is inflated as is.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.lpmessaging_ui_quick_replies_row) {
            return new QuickRepliesViewHolder(view, this);
        }
        if (viewType == R.layout.lpmessaging_ui_agent_link_preview_bubble) {
            // actionListener is read when the holder is created, so a listener set later does not
            // reach link-preview, brand or file holders that already exist.
            return new AgentLinkPreviewViewHolder(view, actionListener);
        } else if (viewType == R.layout.lpmessaging_ui_agent_bubble) {
            // Agent bubbles get actionListener at bind time instead of here.
            return new AgentBubbleViewHolder(view);
        } else if (viewType == R.layout.lpmessaging_ui_brand_bubble) {
            return new BrandBubbleViewHolder(view, actionListener);
        } else if (viewType == R.layout.lpmessaging_ui_cobrowse_row) {
            return new CobrowseViewHolder(view);
        } else if (viewType == R.layout.lpmessaging_ui_file_row) {
            return new FileViewHolder(view, actionListener);
        }
        if (viewType == R.layout.lpmessaging_ui_form_row) {
            return new MessageController(view); // the secure form's row
        }
        // Consumer bubbles, date headers and loading rows all fall through to the plain RowHolder.
        return new RowHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only bubble holders are told when they are recycled.
        if (holder instanceof BaseBubbleViewHolder) {
            ((BaseBubbleViewHolder) holder).recycle();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageEntry entry = items.get(position);
        if (viewHolder instanceof QuickRepliesViewHolder) {
            ((QuickRepliesViewHolder) viewHolder).bind(entry.record);
            return;
        }
        if (viewHolder instanceof BaseBubbleViewHolder) {
            MessagingChatMessage message = entry.record;
            // Bubbles get a MessageRecord rebuilt from the stored message with encryption NONE.
            // The avatar URL travels separately in the extras bundle under EXTRA_AGENT_AVATAR and
            // is null when no profile is known.
            MessageRecord record = new MessageRecord(message.originatorId, message.text, message.timestamp, message.dialogId, message.eventId, EncryptionVersion.NONE);
            Bundle extras = new Bundle();
            extras.putString("EXTRA_AGENT_AVATAR", entry.avatarUrl);
            BaseBubbleViewHolder bubble = (BaseBubbleViewHolder) viewHolder;
            bubble.bindExtras(extras, record);
            // Agent bubbles receive the current actionListener on every bind, and their text is
            // set with the flag true; the other bubbles take the text as a brand message.
            if (bubble instanceof AgentBubbleViewHolder) {
                ((AgentBubbleViewHolder) bubble).setActionListener(actionListener);
                ((AgentBubbleViewHolder) bubble).setMessageText(message.text, true);
            } else {
                ((BrandBubbleViewHolder) bubble).setBrandMessage(message.text);
            }
            // Style is refreshed last, after the text has been set.
            bubble.refreshStyle();
            return;
        }
        if (viewHolder instanceof FileViewHolder) {
            ((FileViewHolder) viewHolder).bind(entry.update);
            return;
        }
        if (viewHolder instanceof MessageController) {
            ((MessageController) viewHolder).bind(entry.record); // the secure form's row
            return;
        }
        if (viewHolder instanceof CobrowseViewHolder) {
            ((CobrowseViewHolder) viewHolder).bind(entry.record);
            return;
        }
        // Only RowHolder rows reach this point: consumer bubbles, date headers and loading rows.
        RowHolder holder = (RowHolder) viewHolder;
        holder.messageText.setText(entry.record.text);
        // Layouts without a timestamp view leave it null, and those rows show only their text.
        if (holder.timestampView != null) {
            // Formats the message time with the device's 12- or 24-hour time setting.
            holder.timestampView.setText(DateFormat.getTimeFormat(holder.itemView.getContext()).format(entry.record.timestamp));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    // Quick replies: the brand's stored quick replies (QUICK_REPLIES) as a row below the agent's message.
    /** Adds the quick-replies row below the last row when it is an agent's message and the brand has quick replies stored. */
    public final void addQuickReplies(String brandId) {
        // The brand's stored quick-replies JSON, or null when none is stored.
        String json = Preferences2.getString("QUICK_REPLIES", brandId, null);
        MessagingChatMessage last = items.isEmpty() ? null : items.get(items.size() - 1).record;
        // Nothing is added when there is no JSON, the list is empty, the last row is not an agent
        // message, or a quick-replies row already exists, so repeated calls add at most one row.
        if (json == null || last == null || !MessageType.isAgent(last.type) || indexOfQuickReplies() != -1) {
            return;
        }
        // The row copies the last message's time and dialog and takes its event id plus "-qr"
        // (event e7 gives e7-qr). The JSON itself becomes the message text that
        // QuickRepliesViewHolder binds.
        items.add(new MessageEntry(new MessagingChatMessage(brandId, json, last.timestamp, last.dialogId, last.eventId + "-qr", MessageType.AGENT_QUICK_REPLIES,
                MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE), null, null));
        notifyItemInserted(items.size() - 1);
    }

    /** Removes the quick-replies row. */
    public final void removeQuickReplies() {
        int position = indexOfQuickReplies();
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * A linear scan that returns the first quick-replies row, or -1 when there is none.
     */
    private int indexOfQuickReplies() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).record.type == MessageType.AGENT_QUICK_REPLIES) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Holder for rows that show only a text and an optional time.
     */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView messageText;
        public final TextView timestampView;

        RowHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.lpui_message_text);
            timestampView = view.findViewById(R.id.lpui_message_timestamp);
        }
    }
}
