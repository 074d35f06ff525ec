/*
 * Loads the product catalogue into the shared ProductsContent and tells a ProductsListener whether
 * it succeeded. Each constructor first replays the cache file if no products are held yet, then
 * loads fresh JSON over HTTP or from a given stream. A good reply replaces both root lists and,
 * when allowed, is saved as products.cache. The fallback chain runs from the fresh reply to the
 * cache file to the bundled asset. Only a missing asset or one that fails to parse gives the
 * listener false. StreamLoader and ProductsHttpLoader are shared singletons whose stream and URL
 * fields are set just before each load call.
 */
package app.core;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.telratro.morello.data.product.ProductsRoot;
import org.telratro.morello.data.product.PromotionsRoot;
import org.json.JSONObject;

public final class ProductsBuilder {
    static final String TAG;

    static {
        TAG = "ProductsBuilder";
    }

    BaseExpandableListAdapter adapter;
    /**
     * Needed to open and write the private cache file. The stream constructor does not set it, so
     * there the cache write after a fresh reply is skipped.
     */
    Context context;
    private boolean loaded = false;
    /**
     * Receives true after any successful parse, and false only when the asset is missing or fails
     * to parse. It may be null, and every call site checks it first.
     */
    ProductsListener listener;

    /**
     * Callback shared by all loaders: products use only onJson and CSS only onText, and the other
     * method just logs. The HTTP loaders pass true together with content and false together with
     * null.
     */
    public interface LoadCallback {
        void onText(String respText, boolean cleanState);

        void onJson(JSONObject json, boolean cleanState);
    }

    /**
     * Points the shared HTTP loader at url and starts loading at once; results reach the caller
     * only through listener.
     */
    public ProductsBuilder(Context context, ProductsListener listener, String url) {
        final ProductsBuilder self = this;
        this.context = context;
        this.listener = listener;
        if (ProductsHttpLoader.instance == null) {
            ProductsHttpLoader.instance = new ProductsHttpLoader();
        }

        ProductsHttpLoader.instance.jsonUrl = url;
        ContentLoader loader = ProductsHttpLoader.instance;
        if (ProductsContent.instance == null) {
            ProductsContent.instance = new ProductsContent();
        }

        // Set to true when the shared roots list is null or empty. The labelled block breaks out
        // early when products are already held.
        boolean noProducts;
        checkProducts:
        {
            Collection rootsList = ProductsContent.instance.productsRoots;
            if (rootsList != null && !rootsList.isEmpty()) {
                noProducts = false;
                break checkProducts;
            }

            noProducts = true;
        }

        // Nothing loaded yet: start from the cached copy
        if ((noProducts ^ true) == false) {
            // Trace: noProducts true gives true ^ true = false, which equals false, so the cache
            // is replayed. With products already held the test fails, and the held catalogue stays
            // until a fresh reply parses.
            loadCache();
        }

        // The HTTP load starts whether or not loadCache ran; a reply that parses replaces whatever
        // the cache put into ProductsContent.
        loader.loadJson(new ProductsBuilder.LoadCallback() {
            @Override
            public final void onJson(JSONObject respJson, boolean shouldCache) {
                if (respJson != null) {
                    try {
                        if (ProductsContent.instance == null) {
                            ProductsContent.instance = new ProductsContent();
                        }

                        ProductsContent content = ProductsContent.instance;
                        // Both lists are cleared before parsing. A reply that fails to parse
                        // is replaced by cached content, not mixed with older roots.
                        content.productsRoots.clear();
                        content.promotionsRoots.clear();
                        // getJSONObject throws when products is missing or not an object, which
                        // sends control to the catch with both lists already cleared.
                        JSONObject productsJson = respJson.getJSONObject("products");
                        content.productsRoots.add(new ProductsRoot(productsJson, (String) null));
                        // promotions is optional: an absent or JSON null value leaves
                        // promotionsRoots empty.
                        if (!respJson.isNull("promotions")) {
                            JSONObject promotionsJson = respJson.getJSONObject("promotions");
                            content.promotionsRoots.add(new PromotionsRoot(promotionsJson, (String) null));
                        }
                    } catch (Exception parseError) {
                        String err = parseError.getMessage();
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }

                        LoggerHolder.logger.error(err, parseError);
                        // Parsing failed, so the cache file is tried next. This ends in
                        // loadProducts if the cache is missing or also fails to parse.
                        self.loadCache();
                        return;
                    }

                    String productName = respJson.optString("products");
                    if (productName != null) {
                        // A reply is stored only when the loader marked it cacheable and a context
                        // exists for the private file.
                        if (shouldCache) {
                            String json = respJson.toString();
                            Context context1 = self.context;
                            if (!(context1 == null)) {
                                if (json != null) {
                                    if (ProductsHttpLoader.instance == null) {
                                        ProductsHttpLoader.instance = new ProductsHttpLoader();
                                    }

                                    FileCache.write(self.context, "products.cache", json);
                                }
                            }
                        }
                    }

                    if (self.adapter != null) {
                        ;
                    }

                    // The listener hears true only after both roots were rebuilt without an
                    // exception.
                    if (!(self.listener == null)) {
                        self.listener.onProductsLoaded(true);
                    }

                    return;
                } else {
                    // A null reply means the request failed or had no JSON body. The cache is
                    // replayed with fromCache false, so a bad cache still falls back to the asset.
                    FileInputStream cacheStream = openCacheFile();
                    if (cacheStream != null) {
                        if (StreamLoader.instance == null) {
                            StreamLoader.instance = new StreamLoader();
                        }

                        StreamLoader.instance.stream = cacheStream;
                        StreamLoader.instance.loadJson(new ProductsLoadListener(self, false));
                    } else {
                        // No cache file exists, so the code goes straight to the bundled asset.
                        loadProducts();
                    }
                }

            }

            @Override
            public final void onText(String respText, boolean shouldCache) {
                // Products never arrive as text; a text reply is only logged.
                String msg = ProductsBuilder.TAG;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }

                LoggerHolder.logger.info(msg, "responseReceived()");
            }
        });
    }

    /**
     * Loads the catalogue from a caller-supplied stream through the shared StreamLoader instead of
     * HTTP. Neither listener nor context is set here.
     */
    public ProductsBuilder(final InputStream stream) {
        final ProductsBuilder self = this;
        if (StreamLoader.instance == null) {
            StreamLoader.instance = new StreamLoader();
        }

        StreamLoader.instance.stream = stream;
        ContentLoader loader = StreamLoader.instance;
        if (ProductsContent.instance == null) {
            ProductsContent.instance = new ProductsContent();
        }

        boolean noProducts;
        checkProducts:
        {
            Collection rootsList = ProductsContent.instance.productsRoots;
            if (rootsList != null && !rootsList.isEmpty()) {
                noProducts = false;
                break checkProducts;
            }

            noProducts = true;
        }

        // Nothing loaded yet: start from the cached copy
        if ((noProducts ^ true) == false) {
            this.loadCache();
        }

        // loadCache may have pointed the shared StreamLoader at the cache file, so the caller's
        // stream is assigned again before loadJson reads it.
        StreamLoader.instance.stream = stream;

        // Repeats the HTTP constructor's handling. With context and listener unset, the cache
        // write is skipped and no result is reported.
        loader.loadJson(new ProductsBuilder.LoadCallback() {
            @Override
            public final void onJson(JSONObject respJson, boolean shouldCache) {
                if (respJson != null) {
                    try {
                        if (ProductsContent.instance == null) {
                            ProductsContent.instance = new ProductsContent();
                        }

                        ProductsContent content = ProductsContent.instance;
                        content.productsRoots.clear();
                        content.promotionsRoots.clear();
                        JSONObject productsJson = respJson.getJSONObject("products");
                        content.productsRoots.add(new ProductsRoot(productsJson, (String) null));
                        if (!respJson.isNull("promotions")) {
                            JSONObject promotionsJson = respJson.getJSONObject("promotions");
                            content.promotionsRoots.add(new PromotionsRoot(promotionsJson, (String) null));
                        }
                    } catch (Exception parseError) {
                        String err = parseError.getMessage();
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }

                        LoggerHolder.logger.error(err, parseError);
                        self.loadCache();
                        return;
                    }

                    String productName = respJson.optString("products");
                    if (productName != null) {
                        if (shouldCache) {
                            String json = respJson.toString();
                            Context context1 = self.context;
                            if (!(context1 == null)) {
                                if (json != null) {
                                    if (ProductsHttpLoader.instance == null) {
                                        ProductsHttpLoader.instance = new ProductsHttpLoader();
                                    }

                                    FileCache.write(self.context, "products.cache", json);
                                }
                            }
                        }
                    }

                    if (self.adapter != null) {
                        ;
                    }

                    if (!(self.listener == null)) {
                        self.listener.onProductsLoaded(true);
                    }

                    return;
                } else {
                    FileInputStream cacheStream = openCacheFile();
                    if (cacheStream != null) {
                        if (StreamLoader.instance == null) {
                            StreamLoader.instance = new StreamLoader();
                        }

                        StreamLoader.instance.stream = cacheStream;
                        StreamLoader.instance.loadJson(new ProductsLoadListener(self, false));
                    } else {
                        loadProducts();
                    }
                }

            }

            @Override
            public final void onText(String respText, boolean shouldCache) {
                String msg = ProductsBuilder.TAG;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }

                LoggerHolder.logger.info(msg, "responseReceived()");
            }
        });
    }

    /**
     * Replays products.cache through StreamLoader with fromCache false, so a parse failure goes on
     * to loadProducts. With no readable cache file, it calls loadProducts directly.
     */
    private void loadCache() {
        FileInputStream cacheStream = this.openCacheFile();
        if (cacheStream != null) {
            if (StreamLoader.instance == null) {
                StreamLoader.instance = new StreamLoader();
            }

            StreamLoader.instance.stream = cacheStream;
            StreamLoader.instance.loadJson(new ProductsLoadListener(this, false));
        } else {
            this.loadProducts();
        }
    }

    /**
     * Last step of the fallback chain: parse the bundled asset, or report false when it cannot be
     * opened. The lock keeps two threads from running this body at once on the same builder.
     */
    public final void loadProducts() {
        synchronized (this) {
            InputStream productsStream = openAssetFile();
            if (productsStream != null) {
                loadStream(productsStream, true);
            } else {
                if (this.listener != null) {
                    this.listener.onProductsLoaded(false);
                }
            }

        }
    }

    /**
     * Returns a stream on the private products.cache file, or null when the file is absent,
     * context is missing or opening fails. A missing file is logged as a warning, other failures
     * as errors.
     */
    FileInputStream openCacheFile() {
        try {
            File cacheFile = this.context.getFileStreamPath("products.cache");
            if (cacheFile != null && cacheFile.exists()) {
                return this.context.openFileInput("products.cache");
            }
        } catch (FileNotFoundException notFound) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.warn(tag, notFound);
        } catch (Exception error) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(tag, error);
        }

        return null;
    }

    /**
     * Opens the asset named "b" through the application instance. It returns null on any failure,
     * logging I/O problems as warnings and anything else as errors.
     */
    private static InputStream openAssetFile() {
        try {
            InputStream assetStream = BankApplication.getInstance().getAssets().open("b");
            return assetStream;
        } catch (IOException ioe) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.warn(tag, ioe);
        } catch (Exception error) {
            String tag = TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(tag, error);
        }

        return null;
    }

    /**
     * Passes fromCache true, so when the asset fails to parse the listener gets false instead of
     * loadProducts being called again.
     */
    private void loadStream(InputStream is, boolean shouldCache) {
        if (StreamLoader.instance == null) {
            StreamLoader.instance = new StreamLoader();
        }

        StreamLoader.instance.stream = is;
        StreamLoader.instance.loadJson(new ProductsLoadListener(this, true));
    }
}
