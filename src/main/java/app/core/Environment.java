package app.core;

/**
 * The installed app's version, as the app's environment reports it.
 */
public interface Environment {

    String getVersionName();

    String getVersionCode();
}
