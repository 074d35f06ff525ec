/*
 * A Runnable that moves input focus to the stored view and then sends accessibility focus events
 * for it, so accessibility services also treat that view as focused.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class FocusRequester implements Runnable {

    private View view;

    public FocusRequester(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        View target = view;
        target.requestFocus();
        target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
