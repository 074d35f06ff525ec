/*
 * Name and version that identify the instrumentation scope of a group of spans, with equality
 * based on those values.
 */
package app.core;

public final class OtlpScope {
    /**
     * The constructor checks both fields before storing them, and hashCode dereferences them
     * directly with no null guard.
     */
    private final String name;
    private final String version;

    public OtlpScope(String name, String version) {
        Preconditions.checkNotNullParameter(name, "");
        Preconditions.checkNotNullParameter(version, "");
        this.name = name;
        this.version = version;
    }

    @Override
    public final String toString() {
        return "OtlpScope(name=" + this.name + ", version=" + this.version + ')';
    }

    @Override
    public final int hashCode() {
        // The result is name.hashCode() * 31 + version.hashCode(), which is consistent with equals
        // comparing the same two fields.
        int result = this.name.hashCode();
        result = result * 31 + this.version.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OtlpScope)) {
            return false;
        } else {
            OtlpScope that = (OtlpScope)other;
            if (!Preconditions.areEqual(this.name, that.name)) {
                return false;
            } else if (!Preconditions.areEqual(this.version, that.version)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
