package app.core;

/** An item known by a key, with the callback told about it. */
public abstract class KeyedItem {
    protected final String itemKey;
    protected final String key;
    protected final ItemCallback callback;

    protected KeyedItem(String itemKey, String key, ItemCallback callback) {
        this.itemKey = itemKey;
        this.key = key;
        this.callback = callback;
    }

    public abstract String getKey();
}
