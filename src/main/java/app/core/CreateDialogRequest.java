package app.core;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a new conversation of the brand (cqm.ConsumerRequestConversation). The
 * answer's conversation becomes the brand's active one, open, with its main dialog (bearing the
 * conversation's id); messages stored meanwhile under TEMP_DIALOG move to that dialog.
 */
public final class CreateDialogRequest extends RequestModel {
    private final ConsumerState consumerState;
    private final String brandId;

    public CreateDialogRequest(ConsumerState consumerState, String brandId) {
        super(consumerState.accountsController.getSocketUrl(brandId), "cqm.ConsumerRequestConversation");
        this.consumerState = consumerState;
        this.brandId = brandId;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("brandId", brandId);
    }

    @Override
    protected Object parse(JSONObject body) throws JSONException {
        String conversationId = body.getString("conversationId");
        long now = TimeUtils.currentTime();
        consumerState.conversationStore.createConversation(brandId, conversationId, ConversationState.OPEN, now);
        Dialog2 dialog = consumerState.dialogStore.createDialog(brandId, brandId, conversationId, now);
        dialog.setState(DialogState.OPEN);
        consumerState.dialogStore.save(dialog);
        consumerState.messages.moveMessagesToDialog(dialog.dialogId, "TEMP_DIALOG");
        return dialog;
    }
}
