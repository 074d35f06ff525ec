package app.core;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Links a bubble's web addresses, phone numbers, e-mail addresses and geo places, keeping the
 * links already in the text (markdown hyperlinks).
 */
public final class LinkifyHelper {
    static final int MASK = Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES;
    static final Pattern GEO = Pattern.compile("geo:[-0-9.,]+(\\?\\S*)?");

    private LinkifyHelper() {
    }

    public static void linkify(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        // Linkify drops the spans that are there: keep them and put them back
        URLSpan[] kept = text.getSpans(0, text.length(), URLSpan.class);
        int[][] ranges = new int[kept.length][];
        for (int i = 0; i < kept.length; i++) {
            ranges[i] = new int[]{text.getSpanStart(kept[i]), text.getSpanEnd(kept[i])};
        }
        Linkify.addLinks(text, MASK);
        Linkify.addLinks(text, GEO, null);
        for (int i = 0; i < kept.length; i++) {
            for (URLSpan overlapping : text.getSpans(ranges[i][0], ranges[i][1], URLSpan.class)) {
                text.removeSpan(overlapping);
            }
            text.setSpan(kept[i], ranges[i][0], ranges[i][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
