/*
 * Retries sending a form when tapped. It checks the stored state for this message id, finds the
 * form and its dialog, and then requests a fresh upload token for the active dialog. Each failed
 * check ends the click with a toast or an error status, and no request is sent.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.model.Form;

import org.banksa.bank.R;

public final class ResendFormClickListener implements View.OnClickListener {
    private MessageController controller;
    private String messageId;

    public ResendFormClickListener(MessageController messageController, String str) {
        this.controller = messageController;
        this.messageId = str;
    }

    @Override
    public final void onClick(View view) {
        MessageController messageController = this.controller;
        String str = this.messageId;
        Context context = view.getContext();
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        MessageState messageState = consumerState.messageStore.items.get(str);
        // A missing state, or one not marked resendable, is reported with the no-network toast.
        if (messageState == null || !messageState.canResend) {
            Toast.makeText(context, R.string.lp_no_network_toast_message, Toast.LENGTH_LONG).show();
            return;
        }
        MessageState latestState = consumerState.messageStore.items.get(str);
        if (latestState == null || !latestState.networkAvailable) {
            Toast.makeText(context, R.string.lp_no_network_toast_message, Toast.LENGTH_LONG).show();
            return;
        }
        messageController.showProgress(false);
        Form form = consumerState.forms.getForm(messageController.formId);
        // With no form, the conversation-closed toast is shown and onResendFailed is still called,
        // with null.
        if (form == null) {
            String tag = MessageController.TAG;
            Logger4.warn(tag, "form not found", null);
            Toast.makeText(context, R.string.lp_resend_failed_conversation_closed, Toast.LENGTH_LONG).show();
            messageController.onResendFailed(form);
            return;
        }
        // A form whose dialog (form.d) is closed is not resent; the user sees the
        // conversation-closed toast and onResendFailed runs.
        if (consumerState.isDialogClosed(form.d)) {
            Toast.makeText(context, R.string.lp_resend_failed_conversation_closed, Toast.LENGTH_LONG).show();
            messageController.onResendFailed(form);
            return;
        }
        String str2 = messageController.conversationId;
        String str3 = messageController.formId;
        Dialog2 chatDialog = consumerState.dialogStore.activeDialog;
        // An active dialog in CLOSE state is treated as no dialog at all.
        if (chatDialog != null && chatDialog.state == DialogState.CLOSE) {
            chatDialog = null;
        }
        if (chatDialog == null) {
            // With no usable dialog, the form and its message delivery status are both set to
            // ERROR, and no toast is shown.
            ErrorCode errorCode = ErrorCode.ERR_0000006E;
            Logger4.error("Messaging", errorCode, "Failed to generate upload token, there's no active dialog!", null);
            SdkInstance.getInstance().consumerState.forms.getForm(str3).setStatus(Form.FormStatus.ERROR);
            SdkInstance.getInstance().consumerState.messages.updateDeliveryStatus(SdkInstance.getInstance().consumerState.forms.getForm(str3), DeliveryStatus.ERROR);
            return;
        }
        String path = form.e;
        // The request carries the token of the active dialog's account. FormTokenCallback handles the
        // result for form str3.
        new UploadTokenRequest(path, str2, consumerState.accountsController.getToken(chatDialog.brandId), str3, new FormTokenCallback(consumerState, str3)).execute();
    }
}
