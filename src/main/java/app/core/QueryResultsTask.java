/*
 * Decides how the loader reacts to a query result that covers oldestMsgTime to newestMsgTime, by
 * comparing it with the time range already in the list. The current oldest time comes from
 * getOldestMessageTime. The current newest is the last item's record.timestamp, or 0 when the list
 * is empty or that item is null. A result ending after the current oldest time goes to owner.e
 * with a range. A result ending at or before it is treated as history and only refreshes loading
 * state and calls owner.c.
 */
package app.core;

final public class QueryResultsTask implements Runnable {

    private MessagesAsListLoader.LoaderListener owner;
    private long oldestMsgTime;
    private long newestMsgTime;
    private boolean isNewData;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener owner = this.owner;
        long oldestMsgTime = this.oldestMsgTime;
        long newestMsgTime = this.newestMsgTime;
        boolean isNewData = this.isNewData;

        long currentOldestMsgTime = owner.messagesLoader.getOldestMessageTime();
        long currentNewestMsgTime = 0;

        {
            int msgListLastIndex = owner.messagesLoader.items.size() - 1;
            int msgListSize = owner.messagesLoader.items.size();

            // The size minus one is always below the size, so this only checks that the list is
            // not empty.
            if (msgListLastIndex >= 0 && msgListLastIndex < msgListSize) {
                if (owner.messagesLoader.items.get(msgListLastIndex) != null) {
                    // The record.timestamp of the last item is taken as the current newest time.
                    currentNewestMsgTime = owner.messagesLoader.items.get(msgListLastIndex).record.timestamp;
                }
            }
        }

        // Logs
        {
            String message = String.format("Got query results: currentOldestMsgTime = %s oldestMsgTime = %s newestMsgTime = %s", currentOldestMsgTime, oldestMsgTime, newestMsgTime);

            Logger4.debug("MessagesAsListLoader", message, null);
        }
        {
            String message = "Order. Remote oldest " + oldestMsgTime;

            Logger4.debug("MessagesAsListLoader", message, null);
        }
        {
            String message = "Order. Remote newest " + newestMsgTime;

            Logger4.debug("MessagesAsListLoader", message, null);
        }
        {
            String message = "Order. Current oldest " + currentOldestMsgTime;

            Logger4.debug("MessagesAsListLoader", message, null);
        }
        {
            String message = "Order. Current newest " + currentNewestMsgTime;

            Logger4.debug("MessagesAsListLoader", message, null);
        }

        // Example, with current oldest 1000: a result spanning 500..1500 takes the first inner
        // branch, 1200..1500 takes the second, and 500..900 or 500..1000 takes the history branch.
        if (newestMsgTime > currentOldestMsgTime) {
            if (oldestMsgTime < currentOldestMsgTime) {                 // Got query results that *starts before our range time* and ending after our newest message or within our range
                Logger4.debug("MessagesAsListLoader", "Got query results that *starts before our range time* and ending after our newest message or within dataSet range.", null);

                // The range starts at the current oldest time, not the result's own oldest, and
                // isNewData is passed as false.
                owner.e(currentOldestMsgTime, newestMsgTime, false);

                MessagesAsListLoader.refreshLoadingState(owner.messagesLoader);

                owner.messagesLoader.pager.reset();

                owner.c();

            } else {

                // Here the pager is reset before owner.e. The branch above resets it only after
                // refreshLoadingState.
                owner.messagesLoader.pager.reset();

                // Both outcomes call owner.e with the result's own range and isNewData; only the
                // logged text differs.
                if (newestMsgTime > currentNewestMsgTime) { // Got query results that are *new or starts in our range time* and ending after our newest message

                    Logger4.debug("MessagesAsListLoader", "Got query results that are *new or starts in our range time* and ending after our newest message.", null);

                    owner.e(oldestMsgTime, newestMsgTime, isNewData);

                }
                else
                {
                    Logger4.debug("MessagesAsListLoader", "Got query results that are *new or starts in our range time* and ending within dataSet range.", null);
                    owner.e(oldestMsgTime, newestMsgTime, isNewData);
                }

            }
        } else {                                            // Got query results that are from history
            Logger4.debug("MessagesAsListLoader", "Got query results that are from history", null);

            // This branch does not reset the pager.
            MessagesAsListLoader.refreshLoadingState(owner.messagesLoader);

            owner.c();
        }
    }

    public QueryResultsTask(MessagesAsListLoader.LoaderListener owner, long oldestMsgTime, long newestMsgTime, boolean isNewData) {
        this.owner = owner;
        this.oldestMsgTime = oldestMsgTime;
        this.newestMsgTime = newestMsgTime;
        this.isNewData = isNewData;
    }

}
