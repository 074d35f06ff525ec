package app.core;

/** The event manager's target: its host (domain), the brand and consumer token it posts with, its settings. */
public final class EventManagerService {
    public String domain;
    public String brandId;
    public String token;
    public Object settings;

    public void initialize(String brandId, String token, Object settings) {
        this.brandId = brandId;
        this.token = token;
        this.settings = settings;
    }
}
