/*
 * Holds the downloaded product CSS text in one shared instance and reopens its copy on disk;
 * CssLoadCallback fills cssText and falls back to openCssCache when the download yields nothing.
 */
package app.core;

import android.content.Context;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.File;
import java.io.FileInputStream;

public final class CssContentBuilder {
    public static CssContentBuilder instance;
    static final String TAG;

    static {
        TAG = "MorelloContentCSSBuilder";
    }

    Context context;
    public String cssText;

    /**
     * Returns a stream on the private cache file only when that file exists, and null when it is
     * absent or opening fails. Failures are logged as warnings, not thrown, and context must
     * already be set.
     */
    final FileInputStream openCssCache() {
        try {
            File cacheFile = this.context.getFileStreamPath("products_css_cache_file.css");
            if (cacheFile != null && cacheFile.exists()) {
                return this.context.openFileInput("products_css_cache_file.css");
            }
        } catch (Exception error) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.warn(tag, error);
        }

        return null;
    }
}
