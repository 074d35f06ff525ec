package app.core;

import java.util.HashMap;
import java.util.Map;

/** The link previews parsed in this process, by the key of the text they were parsed from. */
public final class LinkPreviewCache {
    public static LinkPreviewCache instance;
    private final Map<String, LinkPreviewData> entries = new HashMap<>();

    public synchronized void store(LinkPreviewData data) {
        entries.put(LinkParser.keyFor(data.rawText), data);
    }

    public synchronized LinkPreviewData lookup(String key) {
        return entries.get(key);
    }
}
