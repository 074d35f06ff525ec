package app.core;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.messaging.model.MessagingChatMessage.MessageType;

import org.banksa.bank.R;

import java.util.List;

/**
 * The rows of the message list: agent, brand and consumer bubbles, date headers and loading rows,
 * each with its text and (for bubbles) its time.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.RowHolder> {

    public final List<MessageEntry> items;

    public MessageListAdapter(List<MessageEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        MessageType type = items.get(position).record.l;
        if (type == MessageType.DATE_HEADER) {
            return R.layout.lpmessaging_ui_date_header;
        } else if (type == MessageType.LOADING) {
            return R.layout.lpmessaging_ui_loading_row;
        } else if (MessageType.isConsumer(type)) {
            return R.layout.lpmessaging_ui_consumer_bubble;
        } else if (MessageType.isAgent(type)) {
            return R.layout.lpmessaging_ui_agent_bubble;
        }
        return R.layout.lpmessaging_ui_brand_bubble;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        MessageEntry entry = items.get(position);
        holder.messageText.setText(entry.record.b);
        if (holder.timestampView != null) {
            holder.timestampView.setText(DateFormat.getTimeFormat(holder.itemView.getContext()).format(entry.record.j));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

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
