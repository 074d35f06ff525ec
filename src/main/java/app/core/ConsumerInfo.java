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
    
    /**
     * Equality looks only at consumerId. The brand, tokens and auth params are ignored.
     */
    public final boolean equals(final Object o) {
        return o instanceof ConsumerInfo && Preconditions.areEqual((Object)this.consumerId, (Object)((ConsumerInfo)o).consumerId);
    }
    
    public final String toString() {
        return "Consumer(lpAuthenticationParams=" + this.authParams + ", brandId=" + this.brandId + ", consumerId=" + this.consumerId + ", originalConsumerId=" + this.originalConsumerId + ", lpToken=" + this.lpToken + ')';
    }
    
    @Override
    public final int hashCode() {
        final AuthParams authParams = this.authParams;
        int hashCode;
        if (authParams == null) {
            hashCode = 0;
        }
        else {
            hashCode = authParams.hashCode();
        }
        final String brandId = this.brandId;
        int hashCode2;
        if (brandId == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = brandId.hashCode();
        }
        final String consumerId = this.consumerId;
        int hashCode3;
        if (consumerId == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = consumerId.hashCode();
        }
        final String originalConsumerId = this.originalConsumerId;
        int hashCode4;
        if (originalConsumerId == null) {
            hashCode4 = 0;
        }
        else {
            hashCode4 = originalConsumerId.hashCode();
        }
        final String lpToken = this.lpToken;
        int hashCode5;
        if (lpToken == null) {
            hashCode5 = 0;
        }
        else {
            hashCode5 = lpToken.hashCode();
        }
        // Null fields count as 0 and are combined with multiplier 31 in declaration order. With
        // every field null the result is 0.
        return (((hashCode * 31 + hashCode2) * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5;
    }
}
