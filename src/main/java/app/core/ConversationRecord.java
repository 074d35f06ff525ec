package app.core;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.TTRType;

/**
 * A conversation of a brand: its id (TEMP_CONVERSATION until the server names it), state and
 * times.
 */
public class ConversationRecord {
    public String conversationId;
    public String brandId;
    public ConversationState state;
    public long requestId;
    public long startTs;
    public long updateTs;
    /** The conversation's messages the consumer has not read (the pusher's count). */
    public int unreadCount;
    /** The urgency the consumer asked for (TTRField). */
    public TTRType ttrType = TTRType.NORMAL;
    /** Whether the survey was shown when the conversation closed. */
    public CSAT.CSAT_SHOW_STATUS csatStatus = CSAT.CSAT_SHOW_STATUS.NO_VALUE;
    /** The brand's time to respond and off hours (kept per brand in preferences). */
    public final TtrManager offHoursTimer;

    public ConversationRecord(String conversationId, String brandId, ConversationState state, long startTs) {
        this.conversationId = conversationId;
        this.brandId = brandId;
        this.state = state;
        this.startTs = startTs;
        this.updateTs = startTs;
        this.offHoursTimer = new TtrManager(brandId);
    }

    @Override
    public String toString() {
        return "ConversationRecord{conversationId=" + conversationId + ", state=" + state + ", startTs=" + startTs + "}";
    }
}
