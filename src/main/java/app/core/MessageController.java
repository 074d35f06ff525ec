package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.banksa.bank.R;

/**
 * The list's row of an agent's secure form invitation (AGENT_FORM: its text is the form's title). Its
 * button asks for the form's upload token (ResendFormClickListener); showing the row records the
 * message's state: it can be sent while the form is not submitted, and the network is there while
 * the brand's socket is open.
 */
public final class MessageController extends RecyclerView.ViewHolder {
    public static final String TAG = "MessageController";
    public final TextView title;
    public final View button;
    public final View progress;
    /** The form's invitation id (what FormsManager knows it by). */
    public String formId;
    public String conversationId;

    MessageController(View view) {
        super(view);
        title = view.findViewById(R.id.lpui_message_text);
        button = view.findViewById(R.id.lpui_form_open);
        progress = view.findViewById(R.id.lpui_form_progress);
    }

    void bind(MessagingChatMessage message) {
        ConsumerState state = SdkInstance.getInstance().consumerState;
        Form form = null;
        for (Form each : state.forms.forms.values()) {
            if (message.eventId.equals(each.b)) {
                form = each;
            }
        }
        formId = form == null ? null : form.g;
        conversationId = state.dialogStore.dialogsById.get(message.dialogId).conversationId;
        DialogRecordHolder record = form == null ? null : state.connectionStore.records.get(form.h);
        state.messageStore.items.put(message.eventId, new MessageState(form != null && form.status != Form.FormStatus.SUBMITTED,
                record != null && record.isSocketOpen()));
        title.setText(message.text);
        button.setOnClickListener(new ResendFormClickListener(this, message.eventId));
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The form could not be asked for again (not found, or its conversation closed): nothing is in progress. */
    public void onResendFailed(Form form) {
        showProgress(false);
    }
}
