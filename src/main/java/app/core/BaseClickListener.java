package app.core;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within 500 ms of the one it handled.
 */
public abstract class BaseClickListener implements View.OnClickListener {

    private static final long DEBOUNCE_MILLIS = 500;
    private long lastClick;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < DEBOUNCE_MILLIS) {
            return;
        }
        lastClick = now;
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
