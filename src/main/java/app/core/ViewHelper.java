/*
 * show and hide both go through setVisibility, which applies VISIBLE or GONE to each non-null view
 * passed.
 */
package app.core;

import android.view.View;

/** Shows and hides views; null views are skipped. */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hide(View... views) {
        // GONE, not INVISIBLE, so hidden views also give up their layout space.
        setVisibility(View.GONE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
