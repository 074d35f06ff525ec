/*
 * Renders a string as HTML into a TextView with tappable links, replacing each parsed link span
 * with one drawn without underline in sans-serif.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.banksa.bank.R;

public final class HtmlTextHelper {

    public static void applyHtmlLinks(Context context, TextView textView, String text, int smallTextSize) {
        // Newlines become <br/> first because Html.fromHtml treats a raw newline as whitespace, so
        // "a\nb" keeps its line break.
        String sr = text.replaceAll("\n", "<br/>");
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(sr));
        // Each URLSpan is removed and a SansSerifUrlSpan with the same URL is set over the same
        // start and end, so link text and click target are kept.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int startIndexOfLink = spannable.getSpanStart(span);
            int endIndexOfLink = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new SansSerifUrlSpan(span.getURL()), startIndexOfLink, endIndexOfLink, 0);
        }
        textView.setLinkTextColor(context.getResources().getColorStateList(R.color.btn_selector_link));
        // LinkMovementMethod is what makes the spans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHintTextColor(0);
        // Color 0 is fully transparent, so tapping a link shows no highlight behind it.
        textView.setHighlightColor(0);
        textView.setText(spannable);
    }

    static final class SansSerifUrlSpan extends URLSpan {

        public SansSerifUrlSpan(String url) {
            super(url);
        }

        @Override
        public final void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // This runs after URLSpan's own styling, so it overrides the default underline.
            textPaint.setUnderlineText(false);
            textPaint.setTypeface(Typeface.SANS_SERIF);
        }
    }

}
