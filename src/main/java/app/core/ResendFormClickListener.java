package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.model.Form;

import org.banksa.bank.R;

/**
 * Resends a failed form message. messageId is the key into the message store; the form itself is
 * found through the controller's formId.
 */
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
        // A missing store entry and canResend being false both show the same long no-network
        // toast, and nothing is sent.
        if (messageState == null || !messageState.canResend) {
            Toast.makeText(context, R.string.lp_no_network_toast_message, 1).show();
            return;
        }
        MessageState latestState = consumerState.messageStore.items.get(str);
        if (latestState == null || !latestState.networkAvailable) {
            Toast.makeText(context, R.string.lp_no_network_toast_message, 1).show();
            return;
        }
        messageController.showProgress(false);
        Form form = consumerState.storage.formStore.findForm(messageController.formId);
        if (form == null) {
            String tag = MessageController.TAG;
            LpLogger.warn(tag, "form not found", null);
            Toast.makeText(context, R.string.lp_resend_failed_conversation_closed, 1).show();
            messageController.onResendFailed(form);
            return;
        }
        // When isClosed holds for this form, the user sees the conversation-closed toast and the
        // controller is told the resend failed.
        if (consumerState.isClosed(form.d)) {
            Toast.makeText(context, R.string.lp_resend_failed_conversation_closed, 1).show();
            messageController.onResendFailed(form);
            return;
        }
        String str2 = messageController.conversationId;
        String str3 = messageController.formId;
        ChatDialog chatDialog = consumerState.dialogStore.activeDialog;
        // A dialog in CLOSE state counts the same as having no active dialog.
        if (chatDialog != null && chatDialog.state == DialogState.CLOSE) {
            chatDialog = null;
        }
        // No upload token can be requested without an active dialog, so the form and its delivery
        // status are both set to ERROR instead.
        if (chatDialog == null) {
            ErrorCode errorCode = ErrorCode.ERR_0000006E;
            LpLogger.error("Messaging", errorCode, "Failed to generate upload token, there's no active dialog!", null);
            SdkInstance.getInstance().consumerState.storage.formStore.findForm(str3).d(Form.FormStatus.ERROR);
            SdkInstance.getInstance().consumerState.storage.updateDeliveryStatus(SdkInstance.getInstance().consumerState.storage.formStore.findForm(str3), DeliveryStatus.ERROR);
            return;
        }
        String path = consumerState.uploads.getPath(str);
        // The request carries the active dialog's token. TokenCallback handles the result for form
        // str3.
        new UploadTokenRequest(path, str2, chatDialog.dialogToken, str3, new TokenCallback(consumerState, str3)).execute();
    }
}
