package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A conversation change notification's body: {subscriptionId, changes[]}, the changes of the
 * conversations the subscription (cqm.SubscribeExConversations) covers.
 */
public final class ChangeNotification {
    public final Body body = new Body();

    public static final class Body {
        public String subscriptionId;
        public ChangeEvent[] changes;
    }

    public ChangeNotification(JSONObject data) throws JSONException {
        body.subscriptionId = data.getString("subscriptionId");
        JSONArray changes = data.getJSONArray("changes");
        body.changes = new ChangeEvent[changes.length()];
        for (int i = 0; i < changes.length(); i++) {
            body.changes[i] = new ChangeEvent(changes.getJSONObject(i));
        }
    }
}
