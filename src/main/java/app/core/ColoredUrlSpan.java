/*
 * A link span that draws its text in a fixed color given at construction.
 */
package app.core;

import android.text.TextPaint;
import android.text.style.URLSpan;

public final class ColoredUrlSpan extends URLSpan {
    private final int color;

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        Preconditions.checkNotNullParameter(textPaint, "");
        // The base call runs first so the link styling is applied, and its color is then
        // overwritten.
        super.updateDrawState(textPaint);
        textPaint.setColor(this.color);
    }

    public ColoredUrlSpan(String url, int color) {
        super(url);
        this.color = color;
    }
}
