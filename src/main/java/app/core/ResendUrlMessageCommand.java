/*
 * Resends a message whose stored text wraps the real message in JSON. The request is built with
 * the full text, and then its message is replaced by the unwrapped original.
 */
package app.core;

import com.evdedex.infra.errors.ErrorCode;

import org.json.JSONObject;

public final class ResendUrlMessageCommand extends ChatMessageCommand {

    public ResendUrlMessageCommand(ConsumerState consumerState_,
                                   String messageId, String consumerId, String conversationId,
                                   MessageSendCallback callback) {
        super(consumerState_, messageId, consumerId, conversationId, callback);
    }

    @Override
    protected final SendMessageRequest createRequest(ConsumerState consumerState_, String brandId, String dialogId,
                                                     String eventId, String text,
                                                     String conversationId) {
        SendMessageRequest action =
                new SendMessageRequest(consumerState_, brandId, dialogId, eventId, text,
                        conversationId);
        action.setMessage(extractOriginalMessage(text));
        return action;
    }


    /**
     * Expects text such as {"message_with_url":{"original_message":"hi"}}, which gives "hi"; plain
     * text such as "hi" fails to parse, is logged masked and is sent unchanged.
     */
    private static String extractOriginalMessage(String fullMessage) {
        try {
            JSONObject obj = new JSONObject(fullMessage);
            JSONObject msgWithURL = obj.getJSONObject("message_with_url");
            return msgWithURL.getString("original_message");
        } catch (Exception e) {
            Logger4.e(TAG, ErrorCode.ERR_000000D5,
                    " cannot parse json " + Logger4.mask(fullMessage), e);
            return fullMessage;
        }
    }


    private static final String TAG = "ResendURLMessageCommand";
}
