/*
 * Binds a failed message row's error icon to its holder: the record and message type captured at
 * construction go to the holder's showErrorMessage on every tap, and the holder decides what is
 * shown.
 */
package app.core;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.messaging.model.MessagingChatMessage;

/** Tap on a failed message's error icon: why it failed. */
public final class ErrorIconClickListener implements View.OnClickListener {
    /**
     * The fields are final, so a row rebound to another message needs a new listener, or a tap
     * still reports the old record.
     */
    private final AmsConsumerViewHolder holder;
    private final MessageRecord messageRecord;
    private final MessagingChatMessage.MessageType messageType;

    public ErrorIconClickListener(AmsConsumerViewHolder holder, MessageRecord messageRecord, MessagingChatMessage.MessageType messageType) {
        this.holder = holder;
        this.messageRecord = messageRecord;
        this.messageType = messageType;
    }

    @Override
    public void onClick(View view) {
        holder.showErrorMessage(messageRecord, messageType);
    }
}
