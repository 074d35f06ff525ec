package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Locale;
import java.util.regex.Pattern;

public final class DecimalInputFilter implements InputFilter {
    private Pattern pattern;

    public DecimalInputFilter(int i) {
        // i caps the digits before the point, and the fraction is capped at 2. With i = 5,
        // "12345.67" passes but "123456" and "1.234" fail. The empty alternative lets the field be
        // cleared.
        this.pattern = Pattern.compile(String.format(Locale.getDefault(), "[0-9]{1,%d}+((\\.[0-9]{0,%d})?)||(\\.)?", Integer.valueOf(i), 2));
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        // Build the text as it would read after the edit and reject the edit if it doesn't match.
        String text = spanned.toString();
        text = text.substring(0, i3) + (charSequence != "" ? charSequence.toString() : "") + text.substring(i4);
        if (this.pattern.matcher(text).matches()) {
            // Null keeps the edit as typed. Returning "" below drops the inserted text.
            return null;
        }
        return "";
    }
}
