package app.core;

import com.evdedex.messaging.model.AmsMessages;

import java.util.Comparator;

/**
 * Orders status changes by state, lowest first, so that a later (higher) state is applied last.
 */
public final class StatusUpdateComparator implements Comparator<AmsMessages.StatusUpdate> {
    @Override
    public int compare(AmsMessages.StatusUpdate first, AmsMessages.StatusUpdate second) {
        return Integer.compare(first.state.ordinal(), second.state.ordinal());
    }
}
