package app.core;

/** Loads the brand's stored users into memory (the database load after the socket opens). */
public final class LoadUsersTask implements Runnable {
    private final ConsumerRepository users;
    private final String brandId;

    public LoadUsersTask(ConsumerRepository users, String brandId) {
        this.users = users;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        users.load(brandId);
    }
}
