/*
 * Task step that sends the engagement request. It takes an optional token from the map it is
 * given, then builds an EngagementRequest from the stored context, identities, engagement data,
 * callback and refresh flag, and sends it at once.
 */
package app.core;

import android.content.Context;

import java.util.List;
import java.util.Map;

public final class GetEngagementStep implements ExecutableTask {
    private final Context context;
    private final MonitoringCallback callback;
    private final boolean forceRefresh;
    private final List<ConsumerIdentity> identities;
    private final MonitoringParams engagementData;
    public GetEngagementStep(Context context, List<ConsumerIdentity> identities, MonitoringParams engagementData, MonitoringCallback callback, boolean forceRefresh) {
        this.context = context;
        this.identities = identities;
        this.engagementData = engagementData;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }
    @Override
    public final void execute(final Map<String, ? extends Object> tokenMap) {
        Map<String, ? extends Object> map = tokenMap;
        Logger4.info("GetEngagementTask", "executeNextTask: Starting GetEngagementTask", null);
        Object obj = map.get("token");
        // Only a non-empty String counts as a token: {"token":"abc"} gives "abc", while an empty
        // string, a non-string value or a missing key gives null. A null map would throw here.
        Object token = obj instanceof String && ((String) obj).length() > 0 ? obj : null;
        Context context = this.context;
        List<ConsumerIdentity> identities = this.identities;
        MonitoringParams engagementData = this.engagementData;
        String tkn = (String) token;
        MonitoringCallback callback = this.callback;
        boolean forceRefresh = this.forceRefresh;
        EngagementRequest engagementRequest = new EngagementRequest(context, identities, engagementData, tkn, callback, forceRefresh);
        engagementRequest.send();
    }
    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(byte b) {
            this();
        }
    }
    static {
        PrivateCtorMarker privateCtorMarker = new PrivateCtorMarker((byte) 0);
    }
}
