package app.core;

/**
 * A source of product content (the products service or a stream) that hands it to a callback as
 * JSON or as text.
 */
public interface ContentLoader {
    void loadJson(ProductsBuilder.LoadCallback callback);

    void loadText(ProductsBuilder.LoadCallback callback);
}
