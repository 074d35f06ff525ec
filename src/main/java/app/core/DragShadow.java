package app.core;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A drag shadow that draws one drawable at its own size, held at its centre. */
public final class DragShadow extends View.DragShadowBuilder {
    public Drawable drawable;

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int width = Math.max(1, drawable.getBounds().width());
        int height = Math.max(1, drawable.getBounds().height());
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(width / 2, height / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        drawable.draw(canvas);
    }
}
