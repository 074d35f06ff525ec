/*
 * Immutable key and value pair used for both resource and span attributes, with equality and
 * hashing based on its values.
 */
package app.core;

public final class OtlpAttribute {
    /**
     * Gson writes these fields under their own names, so renaming them changes the keys in the
     * exported JSON.
     */
    private final String key;
    private final AttributeValue value;

    public OtlpAttribute(String key, AttributeValue value) {
        Preconditions.checkNotNullParameter(key, "");
        Preconditions.checkNotNullParameter(value, "");
        this.key = key;
        this.value = value;
    }

    @Override
    public final String toString() {
        return "OtlpAttribute(key=" + this.key + ", value=" + this.value + ')';
    }

    @Override
    public final int hashCode() {
        // Combines the key and then the value with a 31 multiplier, covering the same two fields
        // that equals compares, so equal attributes get equal hashes.
        int result = this.key.hashCode();
        result = result * 31 + this.value.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OtlpAttribute)) {
            return false;
        } else {
            OtlpAttribute that = (OtlpAttribute)other;
            if (!Preconditions.areEqual(this.key, that.key)) {
                return false;
            } else if (!Preconditions.areEqual(this.value, that.value)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
