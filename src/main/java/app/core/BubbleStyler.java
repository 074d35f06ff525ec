package app.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Colours a bubble's shape background: its fill and its outline.
 */
public final class BubbleStyler {
    private BubbleStyler() {
    }

    public static void setStroke(View view, int colorRes, int widthRes) {
        GradientDrawable shape = shape(view);
        if (shape != null) {
            shape.setStroke(view.getResources().getDimensionPixelSize(widthRes), ExecutorProvider.getColor(view.getContext(), colorRes));
        }
    }

    public static void setBackgroundColor(View view, int colorRes) {
        GradientDrawable shape = shape(view);
        if (shape != null) {
            shape.setColor(ExecutorProvider.getColor(view.getContext(), colorRes));
        }
    }

    /** The view's own copy of its shape background (null without a view or a shape). */
    private static GradientDrawable shape(View view) {
        Drawable background = view == null ? null : view.getBackground();
        return background instanceof GradientDrawable ? (GradientDrawable) background.mutate() : null;
    }
}
