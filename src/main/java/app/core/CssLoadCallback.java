/*
 * Receives the CSS download result for a CssContentBuilder. Non-null text is stored at once and,
 * when caching is allowed, written to the cache file 20 ms later through a Handler. Null text
 * reopens the cache file and replays it through StreamLoader with a fresh callback. JSON replies
 * are only logged.
 */
package app.core;

import android.os.Handler;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.FileInputStream;

import org.json.JSONObject;

final class CssLoadCallback implements ProductsBuilder.LoadCallback {
    final CssContentBuilder builder;

    CssLoadCallback(final CssContentBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void onText(String respText, boolean shouldCache) {
        String text = respText;
        if (respText != null) {
            this.builder.cssText = respText;
            // cssText is already set before the delayed write, so hasCss sees the text while the
            // file is still pending.
            if (shouldCache) {
                final CssLoadCallback self = this;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        CssContentBuilder builderRef = self.builder;
                        String cssText = text;
                        if (ProductsHttpLoader.instance == null) {
                            ProductsHttpLoader.instance = new ProductsHttpLoader();
                        }
                        FileCache.write(builderRef.context, "products_css_cache_file.css", cssText);
                    }
                }, 20L);
            }
        } else {
            // Null text means the download gave nothing usable. The cached copy, if any, is fed
            // back through loadText into a new callback on the same builder. With no cache file,
            // cssText keeps its earlier value.
            FileInputStream cacheStream = builder.openCssCache();
            if (cacheStream != null) {
                if (StreamLoader.instance == null) {
                    StreamLoader.instance = new StreamLoader();
                }

                StreamLoader.instance.stream = cacheStream;
                StreamLoader.instance.loadText(new CssLoadCallback(this.builder));
            }
        }

    }

    @Override
    public final void onJson(JSONObject respJson, boolean shouldCache) {
        String msg = CssContentBuilder.TAG;
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.info(msg, "responseReceived()");
    }
}
