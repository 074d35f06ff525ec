/*
 * Describes the source of the telemetry as a list of attributes, and compares and hashes by that
 * list.
 */
package app.core;

import java.util.List;

public final class OtlpResource {
    private final List<OtlpAttribute> attributes;

    public OtlpResource(List<OtlpAttribute> attributes) {
        Preconditions.checkNotNullParameter(attributes, "");
        // Keeps the caller's list itself, so later changes to that list alter this resource, its
        // hash and its JSON.
        this.attributes = attributes;
    }

    @Override
    public final String toString() {
        return "OtlpResource(attributes=" + this.attributes + ')';
    }

    @Override
    public final int hashCode() {
        // List hashing depends on order, so the same attributes in a different order count as a
        // different resource.
        return this.attributes.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OtlpResource)) {
            return false;
        } else {
            OtlpResource that = (OtlpResource)other;
            if (!Preconditions.areEqual(this.attributes, that.attributes)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
