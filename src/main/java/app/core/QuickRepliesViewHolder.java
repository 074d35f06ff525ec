package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.messaging.model.MessagingChatMessage;

import org.banksa.bank.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list's row of an agent's quick replies (an AGENT_QUICK_REPLIES row below the agent's message
 * that offered them: its text is the brand's stored QUICK_REPLIES JSON, its originator the brand),
 * one button an option (ParseMessageOption). A tap sends the option's text, with its metadata, as
 * the consumer's message; the quick replies go.
 */
public final class QuickRepliesViewHolder extends RecyclerView.ViewHolder {
    public final ViewGroup replies;
    private final MessageListAdapter adapter;

    QuickRepliesViewHolder(View view, MessageListAdapter adapter) {
        super(view);
        replies = view.findViewById(R.id.lpui_quick_replies);
        this.adapter = adapter;
    }

    void bind(MessagingChatMessage message) {
        replies.removeAllViews();
        try {
            JSONArray options = new JSONObject(message.text).getJSONArray("replies");
            for (int i = 0; i < options.length(); i++) {
                MessageOption option = ParseMessageOption.INSTANCE.invoke(options.getJSONObject(i));
                Button button = new Button(replies.getContext());
                button.setText(option.text);
                button.setOnClickListener(v -> send(message.originatorId, option));
                replies.addView(button);
            }
        } catch (JSONException e) {
            Logger4.warn("QuickRepliesViewHolder", "Unreadable quick replies", e);
        }
    }

    private void send(String brandId, MessageOption option) {
        boolean withMetadata = option.extras.length() > 0;
        SdkInstance.getInstance().consumerState.sendMessage(brandId, brandId, new OutgoingMessage(option.text, withMetadata),
                withMetadata ? new ArrayWrapper(option.extras) : null);
        Preferences2.remove("QUICK_REPLIES", brandId);
        adapter.removeQuickReplies();
    }
}
