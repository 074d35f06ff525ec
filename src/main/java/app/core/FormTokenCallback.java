package app.core;

import android.os.Bundle;

import com.evdedex.messaging.model.Form;

/**
 * Gets a secure form's one-time token: the form's page at the tokenizer host goes out to the
 * conversation screen (BROADCAST_UPDATE_FORM_URL, extra url), which
 * opens it; without a token the form is marked ERROR.
 */
public final class FormTokenCallback implements ResponseCallback<String, Exception> {
    private final ConsumerState consumerState;
    private final String invitationId;

    public FormTokenCallback(ConsumerState consumerState, String invitationId) {
        this.consumerState = consumerState;
        this.invitationId = invitationId;
    }

    @Override
    public void onSuccess(String token) {
        Form form = consumerState.forms.getForm(invitationId);
        Bundle extras = new Bundle();
        extras.putString("url", "https://" + form.e + "/api/forms/" + form.g + "?token=" + token);
        LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_FORM_URL", extras);
    }

    @Override
    public void onError(Exception error) {
        Logger4.warn("FormTokenCallback", "no upload token for form " + invitationId, error);
        consumerState.forms.getForm(invitationId).setStatus(Form.FormStatus.ERROR);
    }
}
