package app.core;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

/** Accessibility helpers of the conversation screen. */
public final class AccessibilityUtil {

    private AccessibilityUtil() {
    }

    /** What a screen reader says for the menu item. */
    public static void setDescription(MenuItem item, CharSequence description) {
        MenuItemCompat.setContentDescription(item, description);
    }
}
