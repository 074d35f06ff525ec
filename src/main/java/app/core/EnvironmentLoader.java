package app.core;

import java.io.File;

/**
 * Prepares an environment's configuration before the app switches to it.
 */
public final class EnvironmentLoader {
    public static final Companion Companion = new Companion();

    private static final String TAG = "EnvironmentLoader";

    private EnvironmentLoader() {
    }

    /**
     * The environment's config (configFile, e.g. config_sit.xml) is next loaded fresh from the
     * bundled file: a copy saved from an earlier download is removed, as the config loader does on
     * first run.
     */
    public static void loadConfig(String configFile) {
        File saved = new File(ContextHolder.context.getFilesDir(), configFile);
        if (saved.exists() && !saved.delete()) {
            LoggerHolder.warn(TAG, "Could not remove the saved " + configFile);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
