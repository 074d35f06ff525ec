/*
 * Drawable that paints by delegating to drawables held on an ActionBarContainer, reading them on
 * every call so later changes on the container show up without rebuilding this object. draw and
 * getOutline make the same choice on the container's d flag. Alpha and color filter calls are
 * ignored, and opacity reports 0, which is PixelFormat.UNKNOWN.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class ActionBarBackground extends Drawable {

       final ActionBarContainer container;

        public ActionBarBackground(ActionBarContainer actionBarContainer) {
            this.container = actionBarContainer;
        }

        @Override
        public final void draw(Canvas canvas) {
            // When d is true, only a is drawn and e and b are skipped; a null a leaves the canvas
            // untouched.
            if (this.container.d) {
                if (this.container.a != null) {
                    this.container.a.draw(canvas);
                }
                return;
            }
            // Otherwise e is drawn first and b goes on top of it, but b only when c_3 is also
            // true.
            if (this.container.e != null) {
                this.container.e.draw(canvas);
            }
            if (this.container.b != null && this.container.c_3) {
                this.container.b.draw(canvas);
            }
        }

        @Override
        public final int getOpacity() {
            return 0;
        }

        @Override
        public final void setAlpha(int i2) {
        }

        @Override
        public final void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public final void getOutline(Outline outline) {
            // The outline follows the same choice as draw but never consults b; with no matching
            // drawable, the outline is left as it was passed in.
            if (this.container.d) {
                if (this.container.a != null) {
                    this.container.a.getOutline(outline);
                    return;
                }
                return;
            }
            if (this.container.e != null) {
                this.container.e.getOutline(outline);
            }
        }
    }
