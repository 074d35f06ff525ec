package app.core;

import com.evdedex.infra.Infra;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Asks the pusher how many agent messages the consumer has not read: its answer is a JSON object
 * of conversation id -> unread count. The counts are kept (unreadCounts) and their sum goes to the
 * callback on the main thread.
 */
public final class UnreadCountRequest {
    /** The last counts the pusher gave, by conversation; null until the first request. */
    public static Map<String, Integer> unreadCounts;

    private final ConsumerState state;
    private final String brandId;
    private final String appId;
    private final List<String> certificatePins;
    public final ResponseCallback<Integer, Exception> callback;

    public UnreadCountRequest(ConsumerState state, String brandId, String appId, List<String> certificatePins,
                              ResponseCallback<Integer, Exception> callback) {
        this.state = state;
        this.brandId = brandId;
        this.appId = appId;
        this.certificatePins = certificatePins;
        this.callback = callback;
    }

    public void send() {
        AccountsController accounts = state.accountsController;
        String url = "https://" + accounts.getDomain(brandId, "pusher") + "/api/account/" + brandId
                + "/device/unread-messages?v=2.0" + (appId == null ? "" : "&appId=" + appId);
        new BadgeCounterRequest(url, accounts.getToken(brandId), certificatePins, new ResponseCallback<String, Exception>() {
            @Override
            public void onSuccess(String body) {
                Map<String, Integer> counts = new HashMap<>();
                int total = 0;
                try {
                    JSONObject json = new JSONObject(body);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String conversationId = keys.next();
                        counts.put(conversationId, json.getInt(conversationId));
                        total += json.getInt(conversationId);
                    }
                } catch (Exception e) {
                    onError(e);
                    return;
                }
                unreadCounts = counts;
                if (callback != null) {
                    Infra.instance.postOnMainThread(new UnreadCountCallbackTask(UnreadCountRequest.this, total));
                }
            }

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    Infra.instance.postOnMainThread(() -> callback.onError(error));
                }
            }
        }).execute();
    }
}
