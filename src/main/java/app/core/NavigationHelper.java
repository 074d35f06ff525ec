package app.core;

import android.content.Context;

import org.telratro.morello.util.PList;

/** Opens product pages outside the app. */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    /**
     * Opens the product's application, or its detail page when it has no application link. A
     * link given as a path is on the products site of the current product environment.
     */
    public static void applyForProduct(Context context, String detailUrl, String applyUrl) {
        String url = applyUrl == null || applyUrl.isEmpty() ? detailUrl : applyUrl;
        if (url == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith("/")) {
            url = "https://" + PList.PRODUCT_SERVICE_URL.getDomain(ProductsManager.getInstance().environment) + url;
        }
        NetworkState.openUrl(context, url);
    }
}
