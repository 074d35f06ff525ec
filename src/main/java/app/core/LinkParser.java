/*
 * Finds the first web address in a message, fetches that page on the parallel executor and fills a
 * LinkPreviewData from its meta tags and title. It then posts the result to the callback on the
 * main thread. keyFor and parse both go through firstUrl, so a preview stored by its rawText gets
 * the key of the very address that was fetched. The HTML is scanned with regular expressions, one
 * meta tag at a time.
 */
package app.core;

import android.text.Html;
import android.util.Patterns;

import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.evdedex.infra.Infra;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the page of the first web address in a message and reads its preview: the Open Graph
 * title, description, site name and image (the page's title when it has no og:title). The
 * callback gets the result on the main thread, failed when the page could not be read.
 */
public final class LinkParser {
    /**
     * Takes a whole meta tag up to its first '>', in any letter case.
     */
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the attribute name. Group 3 holds a double-quoted value and group 4 a
     * single-quoted one, so exactly one of them is set in each match; unquoted values are not
     * matched.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("(property|name|content)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    /** The cache key of a message: its first web address, or the text itself without one. */
    public static String keyFor(String text) {
        String url = firstUrl(text);
        // Text with no web address is its own key.
        return url == null ? text : url;
    }

    static String firstUrl(String text) {
        // A null text is read as empty, so it yields no address.
        Matcher matcher = Patterns.WEB_URL.matcher(text == null ? "" : text);
        if (!matcher.find()) {
            return null;
        }
        String url = matcher.group();
        return url.contains("://") ? url : "http://" + url;
    }

    public void parse(LinkCallback callback, String text) {
        String url = firstUrl(text);
        if (url == null) {
            // Called at once on the caller's thread, with no network call.
            callback.onNoUrl();
            return;
        }
        Concurrency.INSTANCE.getParallelExecutorService().execute(() -> {
            LinkPreviewData data = new LinkPreviewData();
            // rawText keeps the whole text so that LinkPreviewCache.store can work out the same
            // key again.
            data.rawText = text;
            data.originalUrl = url;
            boolean failed;
            // try-with-resources closes the response on every path.
            try (Response response = NetworkComponents.instance.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status or a missing body counts as failed, and data then keeps its
                // empty fields apart from rawText and originalUrl.
                failed = !response.isSuccessful() || response.body() == null;
                if (!failed) {
                    read(response.body().string(), data);
                }
            } catch (Exception e) {
                // Any exception, including one thrown by read, only marks the result as failed:
                // the callback is still called.
                Logger4.debug("LinkParser", "Could not read " + url, e);
                failed = true;
            }
            // failed is assigned on more than one path, so it is copied into an effectively final
            // local that the lambda can capture.
            boolean result = failed;
            Infra.instance.postOnMainThread(() -> callback.onParsed(data, result));
        });
    }

    static void read(String html, LinkPreviewData data) {
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String key = null;
            String content = null;
            Matcher attribute = ATTRIBUTE.matcher(meta.group());
            // Either property or name sets the key. If a tag repeats an attribute, the last one
            // wins.
            while (attribute.find()) {
                String value = attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
                if (attribute.group(1).equalsIgnoreCase("content")) {
                    content = value;
                } else {
                    key = value.toLowerCase(Locale.ROOT);
                }
            }
            if (key == null || content == null) {
                continue;
            }
            switch (key) {
                case "og:title": data.title = content; break;
                case "og:description": case "description":
                    // og:description always wins, and a plain description only fills an empty
                    // field. For example, a description followed by og:description ends as the og
                    // text, and og:description followed by description keeps the og text.
                    if (data.description.isEmpty() || key.startsWith("og:")) data.description = content;
                    break;
                case "og:site_name": data.siteName = content; break;
                case "og:image": data.imageUrl = content; break;
                default: break;
            }
        }
        Matcher title = TITLE.matcher(html);
        // The title tag is used only when no og:title was found. Html.fromHtml turns entities such
        // as &amp; back into characters.
        if (data.title.isEmpty() && title.find()) {
            data.title = Html.fromHtml(title.group(1).trim()).toString();
        }
    }
}
