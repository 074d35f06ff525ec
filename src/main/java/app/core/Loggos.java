package app.core;

import java.util.ArrayList;
import java.util.List;

/** Where the messaging layer's remote logs go: the brand (targetId), the loggos host and its pins. */
public final class Loggos {
    public String targetId;
    public String domain;
    public List<String> hosts = new ArrayList<>();

    /** A missing brand or host becomes empty, so callers can fall back to the stored ones. */
    public void prepare() {
        if (targetId == null) {
            targetId = "";
        }
        if (domain == null) {
            domain = "";
        }
        if (hosts == null) {
            hosts = new ArrayList<>();
        }
    }
}
