package app.core;

import org.json.JSONObject;

/**
 * Asks the server's clock (GetClock) on the brand's socket; the answer sets TimeOffset and marks
 * the brand's agent details as not yet brought for this connection.
 */
public final class GetClockRequest extends RequestModel {
    private final AgentStore agentStore;
    private final String brandId;

    public GetClockRequest(AgentStore agentStore, AccountInfo accountInfo, String brandId) {
        super(accountInfo.socketUrl, "GetClock");
        this.agentStore = agentStore;
        this.brandId = brandId;
    }

    @Override
    protected JSONObject getBody() {
        return new JSONObject();
    }

    @Override
    protected Object parse(JSONObject body) {
        long serverTime = body.optLong("currentTime", System.currentTimeMillis());
        TimeOffset.value = serverTime - System.currentTimeMillis();
        agentStore.reset(brandId);
        return new ClockResponses.Clock(serverTime);
    }
}
