package app.core;

/**
 * The RsaDataProvider looked up from CommonsRegistry, kept once found.
 */
public final class RsaDataHolder {
    public static RsaDataProvider provider;

    private RsaDataHolder() {
    }
}
