/*
 * Holds one conversation's state, times, time-to-respond settings, participants and dialogs. It is
 * either filled field by field or copied from a change event's result. Sorting looks only at
 * startTs, and getAssignedAgent reads the last entry of the participants' assigned agents.
 */
package app.core;

import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;

/**
 * A conversation as a change notification (or a history search) reports it, for the brand; lists
 * sort by start time, earliest first.
 */
public final class ConversationData implements Comparable<ConversationData> {
    public ConversationState state;
    public String conversationId;
    public String brandId;
    public TTRType ttrType = TTRType.NORMAL;
    public long requestId;
    public long startTs;
    public long endTs;
    public long ttr;
    public long manualTtr;
    public long delayUntil;
    public long delay;
    /**
     * Non-null defaults let getAssignedAgent and toString work on an instance made by the empty
     * constructor.
     */
    public Participants participants = new Participants();
    public DialogDetails[] dialogs = new DialogDetails[0];
    public FetchConversationManager.DATA_SOURCE dataSource = FetchConversationManager.DATA_SOURCE.UMS;

    public ConversationData() {
    }

    /**
     * requestId is not set here and stays 0. dataSource stays UMS unless the caller replaces it,
     * as the history search does.
     */
    public ConversationData(ConversationState state, ChangeEvent.Result result, String brandId) {
        this.state = state;
        this.brandId = brandId;
        conversationId = result.conversationId;
        ChangeEvent.Details details = result.conversationDetails;
        startTs = details.startTs;
        endTs = details.endTs;
        ttrType = details.ttrType;
        ttr = details.ttr;
        manualTtr = details.manualTtr;
        delayUntil = details.delayUntil;
        delay = details.delay;
        participants = details.participants;
        dialogs = details.dialogs;
    }

    /** The conversation's assigned agent; "" for none. */
    public String getAssignedAgent() {
        // Takes the last listed agent, so ["a", "b"] gives "b" and an empty array gives "".
        return participants.assignedAgents.length == 0 ? "" : participants.assignedAgents[participants.assignedAgents.length - 1];
    }

    @Override
    public int compareTo(ConversationData other) {
        // Long.compare cannot overflow the way subtracting two epoch times could; equal start
        // times compare as 0.
        return Long.compare(startTs, other.startTs);
    }

    @Override
    public String toString() {
        return "ConversationData{conversationId=" + conversationId + ", state=" + state + ", startTs=" + startTs + ", dialogs=" + dialogs.length + "}";
    }
}
