package app.core;

/**
 * Told when a products load ends: true once content was applied, false when none could be had.
 */
public interface ProductsListener {
    void onProductsLoaded(boolean ok);
}
