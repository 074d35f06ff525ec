package app.core;

import android.content.Context;
import android.content.Intent;

/** Hands the time-to-respond broadcasts to the conversation's TTR snackbar. */
public final class TtrUpdateHandler implements EventBus2.EventListener2 {
    private final TtrViewHolder status;

    public TtrUpdateHandler(TtrViewHolder status) {
        this.status = status;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        status.snackBar.onIntentReceived(context, intent);
    }
}
