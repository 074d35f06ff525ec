package app.core;

import com.evdedex.messaging.model.Form;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The secure forms agents invited the consumer to, by invitation id.
 */
public final class FormsManager {
    public final Map<String, Form> forms = new ConcurrentHashMap<>();

    public Form getForm(String invitationId) {
        return invitationId == null ? null : forms.get(invitationId);
    }

    /** The server took the form: it keeps the submission id and counts as submitted. */
    public void updateForm(String invitationId, String submissionId) {
        Form form = getForm(invitationId);
        if (form != null) {
            form.submissionId = submissionId;
            form.setStatus(Form.FormStatus.SUBMITTED);
        }
    }
}
