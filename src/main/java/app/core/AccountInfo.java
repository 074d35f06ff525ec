package app.core;

/** What a socket request of a brand needs: the brand, its socket and the consumer's id. */
public final class AccountInfo {
    public final String brandId;
    public final String socketUrl;
    public final String consumerId;

    public AccountInfo(String brandId, String socketUrl, String consumerId) {
        this.brandId = brandId;
        this.socketUrl = socketUrl;
        this.consumerId = consumerId;
    }
}
