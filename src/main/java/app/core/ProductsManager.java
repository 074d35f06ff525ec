/*
 * Entry point for product data. A lazily created shared instance links the shared ProductsContent
 * to an environment setting and answers segment queries by delegating to ProductsContent. init
 * starts the catalogue load and loadCss starts the CSS download.
 */
package app.core;

import android.content.Context;

import java.util.List;

import org.telratro.morello.data.product.BaseItem;
import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;

public final class ProductsManager {
    public static ProductsManager instance;
    public EnvironmentSetting environment;
    public ProductsContent products;

    public static ProductsManager getInstance() {
        if (instance == null) {
            instance = new ProductsManager();
        }
        return instance;
    }

    public ProductsManager() {
        if (ProductsContent.instance == null) {
            ProductsContent.instance = new ProductsContent();
        }

        // Same object as ProductsContent.instance, so every builder's refill is visible through
        // products.
        this.products = ProductsContent.instance;
        this.environment = new EnvironmentSetting();
    }

    /** The segment's product families, as the welcome and groups screens index them. */
    public final List<BaseItem> getProducts(String segmentName) {
        return this.products.getSegmentChildren(segmentName);
    }

    /** The index of the segment's family matching product, or -1. */
    public final int getGroupIndex(String segmentName, String product) {
        return this.products.indexOfItem(segmentName, product);
    }

    public final void loadCss(Context context) {
        if (CssContentBuilder.instance == null) {
            CssContentBuilder.instance = new CssContentBuilder();
        }

        CssContentBuilder builder = CssContentBuilder.instance;
        // The CSS URL template is filled with the brand domain, then the brand name twice.
        String cssUrl = PList.PRODUCT_CSS_SERVICE_URL.getUrl(this.environment.env);
        EnvironmentSetting env = this.environment;
        EnvironmentSetting.Brand brand = env.brand;
        String brandName = PList.BRAND_NAME_STRING.getBrandString(brand);
        String cssUrlFormatted =
                String.format(cssUrl, PList.BRAND_DOMAIN_NAME_STRING.getBrandString(brand),
                        brandName,
                        brandName);

        // The context must be on the builder before loading, because CssLoadCallback uses it to
        // read and write the CSS cache file.
        builder.context = context;
        if (ProductsHttpLoader.instance == null) {
            ProductsHttpLoader.instance = new ProductsHttpLoader();
        }

        ProductsHttpLoader.instance.url = cssUrlFormatted;
        ProductsHttpLoader.instance.loadText(new CssLoadCallback(builder));

    }

    public final void init(Context context, ProductsListener listener) {
        StringBuilder sb = new StringBuilder("https://");
        EnvironmentSetting env = this.environment;
        String serialiserUrl = PList.getSerialiserUrl(env);
        String url = sb.append(serialiserUrl).toString();
        this.products.builder = new ProductsBuilder(context, listener, url);
    }

    /**
     * True only once non-empty CSS text is held; it creates the shared CSS builder first if none
     * exists.
     */
    public static boolean hasCss() {
        if (CssContentBuilder.instance == null) {
            CssContentBuilder.instance = new CssContentBuilder();
        }

        String cssText = CssContentBuilder.instance.cssText;
        return cssText != null && cssText.length() > 0;
    }
}
