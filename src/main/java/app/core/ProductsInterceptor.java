package app.core;

/**
 * The request interceptor for the products service.
 */
public final class ProductsInterceptor {
    private final ProductsManager productsManager;

    public ProductsInterceptor(ProductsManager productsManager) {
        this.productsManager = productsManager;
    }
}
