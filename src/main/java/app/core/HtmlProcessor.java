package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the interest-rate placeholders of product HTML: "{{key}}" becomes the rate of that key.
 * Placeholders without a rate stay as they are.
 */
public final class HtmlProcessor {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{([^{}]+)\\}\\}");

    private HtmlProcessor() {
    }

    /** rates null: the interest and comparison rates loaded so far (SettingsHolder). */
    public static String process(String html, Map<String, String> rates) {
        if (html == null) {
            return null;
        }
        if (rates == null) {
            rates = loadedRates();
        }
        Matcher matcher = PLACEHOLDER.matcher(html);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String rate = rates.get(matcher.group(1).trim());
            matcher.appendReplacement(out, Matcher.quoteReplacement(rate != null ? rate : matcher.group()));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static Map<String, String> loadedRates() {
        Map<String, String> rates = new HashMap<>();
        SettingsHolder settings = SettingsHolder.instance;
        if (settings != null && settings.builder != null) {
            rates.putAll(settings.builder.rates);
            rates.putAll(settings.builder.promoRates);
        }
        return rates;
    }
}
