/*
 * Value object for one consumer: brand, current and original consumer ids, an lpToken and the
 * AuthParams used. Identity rests on consumerId alone. equals and hashCode look only at that
 * field, so two records that differ in brand, token or params but share a consumerId are equal and
 * hash alike.
 */
package app.core;

public final class ConsumerInfo {
    public final String brandId;
    public final String consumerId;
    public final String originalConsumerId;
    public final String lpToken;
    public final AuthParams authParams;

    public ConsumerInfo(AuthParams authParams, String brandId, String consumerId, String originalConsumerId, String lpToken) {
        this.authParams = authParams;
        this.brandId = brandId;
        this.consumerId = consumerId;
        this.originalConsumerId = originalConsumerId;
        this.lpToken = lpToken;
    }
    
    public final boolean equals(final Object o) {
        // Only consumerId is compared. The other four fields take no part, so a fresh token does
        // not make a record unequal to its older copy.
        return o instanceof ConsumerInfo && Preconditions.areEqual((Object)this.consumerId, (Object)((ConsumerInfo)o).consumerId);
    }
    
    public final String toString() {
        return "Consumer(lpAuthenticationParams=" + this.authParams + ", brandId=" + this.brandId + ", consumerId=" + this.consumerId + ", originalConsumerId=" + this.originalConsumerId + ", lpToken=" + this.lpToken + ')';
    }
    
    @Override
    public final int hashCode() {
        // Only consumerId is used, matching equals. A null consumerId counts as 0.
        return this.consumerId == null ? 0 : this.consumerId.hashCode();
    }
}
