package app.core;

/**
 * A fetch of the broadcast messages: from the content source (arkaSource), or from stubUrl when
 * that is set (the stub environment).
 */
public final class BroadcastRequest {

    private final String arkaSource;
    private final String stubUrl;

    public BroadcastRequest(Builder builder) {
        this.arkaSource = builder.arkaSource;
        this.stubUrl = builder.stubUrl;
    }

    public String getArkaSource() {
        return arkaSource;
    }

    public String getStubUrl() {
        return stubUrl;
    }

    public static final class Builder {
        public String arkaSource;
        public String stubUrl;
    }
}
