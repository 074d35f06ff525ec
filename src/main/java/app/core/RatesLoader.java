package app.core;

/** A source of the interest rates and the comparison (promotional) rates, each a flat JSON object. */
public interface RatesLoader {
    void loadRates(InterestRatesBuilder.ResponseCallback callback);

    void loadPromoRates(InterestRatesBuilder.ResponseCallback callback);
}
