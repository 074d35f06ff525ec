package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request sent over a messaging socket: its type and body go out as {kind:"req", id, type,
 * body}; the answer with the same id is parsed by parse and given to the callbacks (a code other
 * than 2xx, or a closed socket, fails them).
 */
public abstract class RequestModel {
    public final List<RequestCallback> callbacks = new CopyOnWriteArrayList<>();
    public final String socketUrl;
    private final String type;

    protected RequestModel(String socketUrl, String type) {
        this.socketUrl = socketUrl;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    protected abstract JSONObject getBody() throws JSONException;

    /** The result the callbacks get from the answer's body. */
    protected abstract Object parse(JSONObject body) throws JSONException;

    final void answered(int code, JSONObject body) {
        Object result = null;
        boolean ok = code >= 200 && code < 300;
        if (ok) {
            try {
                result = parse(body == null ? new JSONObject() : body);
            } catch (JSONException e) {
                Logger4.warn("RequestModel", type + ": cannot read answer", e);
                ok = false;
            }
        }
        for (RequestCallback callback : callbacks) {
            if (ok) {
                callback.onSuccess(result);
            } else {
                callback.onFailure();
            }
        }
        callbacksDone(ok);
    }

    /** Runs once every callback has seen the answer (ok: they got its result). */
    protected void callbacksDone(boolean ok) {
    }
}
