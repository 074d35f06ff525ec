/*
 * Forwards each received broadcast, with its context and unchanged, to the offHoursView of the
 * TtrViewHolder given at construction; it does no filtering of its own.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

/** Hands the off-hours broadcasts to the conversation's off-hours banner. */
public final class OffHoursUpdateHandler implements EventBus2.EventListener2 {
    private final TtrViewHolder status;

    public OffHoursUpdateHandler(TtrViewHolder status) {
        this.status = status;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        status.offHoursView.onIntentReceived(context, intent);
    }
}
