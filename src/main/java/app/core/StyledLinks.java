/*
 * Linkify subclass holding StyledUrlSpan, a URL span whose look comes from a LinkStyle: underline
 * and fake bold follow the style's flags, and the text color changes only when the style has a
 * color.
 */
package app.core;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;

public final class StyledLinks extends Linkify {

    public static final ConstructorMarker MARKER = new ConstructorMarker((byte) 0);

    public static final class ConstructorMarker {
        private ConstructorMarker(){
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }

    public static final class StyledUrlSpan extends URLSpan {

        private final LinkStyle style;

        public StyledUrlSpan(String url, LinkStyle style) {
            super(url);
            Preconditions.checkParameterIsNotNull(url, "");
            Preconditions.checkParameterIsNotNull(style, "");
            this.style = style;
        }

        @Override
        public final void updateDrawState(TextPaint textPaint) {
            Preconditions.checkParameterIsNotNull(textPaint, "");
            // The base call applies the default link color and underline first, and the style's
            // values then override them.
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(this.style.underline);
            Number number = this.style.color;
            // A null color keeps the link color that URLSpan set, which is the paint's link color.
            if (number != null) {
                textPaint.setColor(number.intValue());
            }
            textPaint.setFakeBoldText(this.style.bold);
        }
    }
}
