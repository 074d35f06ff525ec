package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Intents opened as one back stack: the last is shown, the earlier ones lie behind it.
 */
public final class IntentStack {
    private final Context context;
    public final List<Intent> intents = new ArrayList<>();

    public IntentStack(Context context) {
        this.context = context;
    }

    public PendingIntent createPendingIntent(int requestCode) {
        Intent[] stack = intents.toArray(new Intent[0]);
        stack[0] = new Intent(stack[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivities(context, requestCode, stack,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
