package app.core;

import android.content.Context;

/**
 * Takes location fixes from start until stop.
 */
public interface PositionFixerContract {

    void start(Context context);

    void stop();
}
