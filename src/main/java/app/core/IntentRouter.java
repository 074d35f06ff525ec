package app.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands what started a screen (a deep link's action and data, a notification's extras) on to the
 * screen it opens next, so that the next screen routes it.
 */
public final class IntentRouter {
    public static final IntentRouter INSTANCE = new IntentRouter();

    private IntentRouter() {
    }

    public static void routeIntent(Activity activity, Intent source, Intent target) {
        if (source.getData() != null) {
            target.setAction(source.getAction());
            target.setData(source.getData());
        }
        if (source.getExtras() != null) {
            target.putExtras(source.getExtras());
        }
    }
}
