package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The brands' connection records (ConnectionChain and disconnect keep them). */
public final class ConnectionStore {
    public final Map<String, DialogRecordHolder> records = new ConcurrentHashMap<>();

    public DialogRecordHolder record(String brandId) {
        return records.computeIfAbsent(brandId, id -> new DialogRecordHolder());
    }
}
