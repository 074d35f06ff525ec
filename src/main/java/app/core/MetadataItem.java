/*
 * Keyed item whose getKey returns the itemKey argument, which the constructor also passes first to
 * the parent; text becomes the label.
 */
package app.core;

public class MetadataItem extends KeyedItem {
    public final String key;
    String label;

    @Override
    public final String getKey() {
        return this.key;
    }

    public MetadataItem(String key, String text, String itemKey, ItemCallback callback) {
        super(itemKey, key, callback);
        label = text;
        this.key = itemKey;
    }
}
