package app.core;

import java.net.URI;

/** A preview image's address as the page wrote it, made absolute against the page's address. */
public final class LinkUrlResolver {
    private LinkUrlResolver() {
    }

    public static String resolveImageUrl(String pageUrl, String imageUrl) {
        try {
            return URI.create(pageUrl).resolve(imageUrl.trim()).toString();
        } catch (RuntimeException e) {
            return imageUrl;
        }
    }
}
