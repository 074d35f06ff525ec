package app.core;

import android.view.View;

/**
 * Sets click listeners on views that may be missing.
 */
public final class ClickListenerHelper {

    private ClickListenerHelper() {
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
