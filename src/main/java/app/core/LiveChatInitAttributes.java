/*
 * Immutable value of three non-null identifier strings whose equality, hash code and text form are
 * all built from the same three fields.
 */
package app.core;

public final class LiveChatInitAttributes implements ChatInitAttributes {
    public final String brandId;
    public final String appId;
    public final String appInstallId;

    @Override
    public final String toString() {
        return "LiveChatInitAttributes(brandID=" + this.brandId + ", appID=" + this.appId + ", appInstallId=" + this.appInstallId + ')';
    }

    @Override
    public final int hashCode() {
        // Combines the three field hashes with multiplier 31 in field order; this matches equals,
        // which compares the same fields, and the constructor checks keep it from meeting null.
        return (this.brandId.hashCode() * 31 + this.appId.hashCode()) * 31 + this.appInstallId.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LiveChatInitAttributes)) {
            return false;
        } else {
            LiveChatInitAttributes attributes = (LiveChatInitAttributes) other;
            if (!Preconditions.areEqual(this.brandId, attributes.brandId)) {
                return false;
            } else if (!Preconditions.areEqual(this.appId, attributes.appId)) {
                return false;
            } else {
                return Preconditions.areEqual(this.appInstallId, attributes.appInstallId);
            }
        }
    }

    /**
     * Each argument must be non-null; the checks reject null before any field is assigned.
     */
    public LiveChatInitAttributes(String brandId, String appId, String appInstallId) {
        Preconditions.checkNotNullParameter(brandId, "");
        Preconditions.checkNotNullParameter(appId, "");
        Preconditions.checkNotNullParameter(appInstallId, "");
        this.brandId = brandId;
        this.appId = appId;
        this.appInstallId = appInstallId;
    }
}
