package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A co-browse dialog's metadata as the server sends it and the app stores it (JSON): the dialog,
 * its session, the call link, the status, the type and the session's state.
 */
public final class CoBrowseMetadata {
    public String dialogId;
    public String sessionId;
    public String callLink;
    public String status;
    public String type;
    public String sessionState;

    public CoBrowseMetadata(JSONObject json) {
        dialogId = json.optString("dialogId", null);
        sessionId = json.optString("sessionId", null);
        callLink = json.optString("callLink", null);
        status = json.optString("status", null);
        type = json.optString("type", null);
        sessionState = json.optString("sessionState", null);
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("dialogId", dialogId).put("sessionId", sessionId).put("callLink", callLink)
                .put("status", status).put("type", type).put("sessionState", sessionState);
    }

    /** The key of the system message that tells of the session's status (string cobrowse_<key>). */
    public String getAutomaticMessageKey() {
        return status == null ? null : status.toLowerCase(java.util.Locale.ROOT);
    }
}
