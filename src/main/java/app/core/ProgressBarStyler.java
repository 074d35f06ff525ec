package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.WrappedDrawable;

/**
 * A type that can be responsible for applying a specific style to ProgressBars.
 */
public class ProgressBarStyler {

    /**
     * The array of attributes relevant to styling a ProgressBar.
     */
    private static final int[] styleAttrs = new int[]{
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    /** The ProgressBar to be styled. */
    private final ProgressBar progressBar;

    /** The Bitmap to be tiled. */
    private Bitmap tileBitmap;

    /**
     * Creates a new instance of {@link ProgressBarStyler}.
     * @param progressBar The ProgressBar to be styled.
     */
    public ProgressBarStyler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Applies the specific progress bar style.
     * @param attrs The attribute set to read the style values from.
     * @param defStyleAttr The default style to apply.
     */
    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        Context context = progressBar.getContext();
        final int[] as = styleAttrs;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, as, defStyleAttr, 0);
        final StyleResolver sr = new StyleResolver(context, typedArray);

        // Indices 0 and 1 follow the order of styleAttrs; reordering that array changes which
        // drawable is read here.
        Drawable indeterminateDrawable = sr.getDrawable(0);
        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(convertAnimation(indeterminateDrawable));
        }
        Drawable progressDrawable = sr.getDrawable(1);
        if (progressDrawable != null) {
            // The top level is not clipped; only layers tagged progress or secondaryProgress get
            // clipped further down.
            progressBar.setProgressDrawable(tileDrawable(progressDrawable, false));
        }

        // Recycled last; nothing may read the styled attributes after this.
        sr.attributes.recycle();
    }

    /**
     * Takes the specified drawable and, if the drawable is BitmapDrawable or LayerDrawable,
     * applies tiling using repeated mode and rounded rectangle shape.
     * @param d The drawable to be tiled.
     * @param clip <true> if this drawable should be clipped; otherwise <false>.
     * @return The tiled drawable.
     */
    private Drawable tileDrawable(Drawable d, boolean clip) {
        // The wrapper is returned with its inner drawable replaced by the tiled one.
        if (d instanceof WrappedDrawable) {
            final Drawable inner = ((WrappedDrawable) d).getWrappedDrawable();
            if (inner != null) {
                ((WrappedDrawable) d).setWrappedDrawable(tileDrawable(inner, clip));
            }
            return d;
        }

        if (d instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) d;

            final int number = ld.getNumberOfLayers();
            final Drawable[] drawableLayers = new Drawable[number];
            // Layers with the progress or secondaryProgress id are wrapped in a ClipDrawable that
            // reveals them by level. Other layers, such as the background, draw at full width.
            for (int i = 0; i < number; i++) {
                final int id = ld.getId(i);
                drawableLayers[i] = tileDrawable(ld.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            final LayerDrawable newLd = new LayerDrawable(drawableLayers);
            // Ids are copied over so that ProgressBar can still find the progress layers by id.
            for (int i = 0; i < number; i++) {
                newLd.setId(i, ld.getId(i));
            }
            return newLd;
        } else if (d instanceof BitmapDrawable) {
            final BitmapDrawable bd = (BitmapDrawable) d;
            final Bitmap tileBitmap = bd.getBitmap();
            // Only the first bitmap met is kept for getTileBitmap. Later bitmaps are tiled but not
            // stored.
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }
            ShapeDrawable shapeDrawable = new ShapeDrawable(createTileShape());
            d = shapeDrawable;
            // REPEAT tiles the bitmap along the bar's length. CLAMP stretches the edge pixels
            // vertically.
            BitmapShader bitmapShader = new BitmapShader(tileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(bd.getPaint().getColorFilter());
            // Clipped from the left, horizontally. For example, level 5000 of 10000 shows the left
            // half.
            return (clip) ? new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL) : d;
        }
        return d;
    }

    /** Rebuilds an AnimationDrawable with every frame tiled and at full level. */
    private Drawable convertAnimation(Drawable indeterminateDrawable) {
        if (indeterminateDrawable instanceof AnimationDrawable) {
            AnimationDrawable background = (AnimationDrawable) indeterminateDrawable;
            int n = background.getNumberOfFrames();
            AnimationDrawable newBg = new AnimationDrawable();
            newBg.setOneShot(background.isOneShot());

            for (int i = 0; i < n; i++) {
                Drawable frame = tileDrawable(background.getFrame(i), true);
                // 10000 is the full level, so clipped frames draw completely instead of being
                // hidden at level 0.
                frame.setLevel(10000);
                newBg.addFrame(frame, background.getDuration(i));
            }
            newBg.setLevel(10000);
            indeterminateDrawable = newBg;
        }
        return indeterminateDrawable;
    }

    /** Creates a rounded rectangle shape, for tiling. */
    private Shape createTileShape() {
        // Four corners, each given as an x/y radius pair, all 5 px.
        float[] outerRadii = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        return new RoundRectShape(outerRadii, null, null);
    }

    /** Gets the tiling bitmap, so it can be reused. */
    public Bitmap getTileBitmap() {
        return tileBitmap;
    }

}
