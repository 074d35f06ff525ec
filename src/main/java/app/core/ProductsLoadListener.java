/*
 * Parses a catalogue delivered from a stream into the shared ProductsContent and decides the next
 * step. Success reports true to the builder's listener. On failure, fromCache chooses between
 * reporting false and calling loadProducts for the bundled asset.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.telratro.morello.data.product.ProductsRoot;
import org.telratro.morello.data.product.PromotionsRoot;
import org.json.JSONObject;

final class ProductsLoadListener implements ProductsBuilder.LoadCallback {
    /**
     * True for the asset load started by loadStream, where no further fallback exists.
     */
    private boolean fromCache;
    private ProductsBuilder builder;

    ProductsLoadListener(final ProductsBuilder builder, boolean fromCache) {
        this.builder = builder;
        this.fromCache = fromCache;
    }

    @Override
    public final void onJson(JSONObject jsonObject, boolean shouldCache) {
        boolean parsed = false;
        try {
            if (ProductsContent.instance == null) {
                ProductsContent.instance = new ProductsContent();
            }

            ProductsContent instance = ProductsContent.instance;
            // Both lists are cleared first, so a failure after the products root is added leaves
            // products without promotions and parsed false.
            instance.productsRoots.clear();
            instance.promotionsRoots.clear();
            // A null jsonObject also throws here and is treated like any parse failure.
            JSONObject productsJson = jsonObject.getJSONObject("products");
            ProductsRoot productsRoot = new ProductsRoot(productsJson, null);
            instance.productsRoots.add(productsRoot);
            if (!jsonObject.isNull("promotions")) {
                JSONObject promotionsJson = jsonObject.getJSONObject("promotions");
                PromotionsRoot promotionsRoot = new PromotionsRoot(promotionsJson, null);
                instance.promotionsRoots.add(promotionsRoot);
            }
            parsed = true;
        } catch (Exception parseError) {
            String errMsg = parseError.getMessage();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }

            LoggerHolder.logger.error(errMsg, parseError);
        }

        // The first branch is taken only when the content parsed completely.
        if (parsed) {
            if (this.builder.listener != null) {
                this.builder.listener.onProductsLoaded(true);
            }
        } else if (this.fromCache) {
            // The failed content was the asset, so nothing is left to try and the listener hears
            // false.
            if (this.builder.listener != null) {
                this.builder.listener.onProductsLoaded(false);
            }
        } else {
            // The failed content was the cache, so the code moves on to the asset.
            this.builder.loadProducts();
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
}
