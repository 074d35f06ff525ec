package app.core;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the rates from the streams given last (the STUB environment's assets) on the calling
 * thread. An unreadable stream gives the callback null.
 */
public final class RatesSource implements RatesLoader {
    public static RatesSource instance;

    public java.io.InputStream ratesStream;
    public java.io.InputStream promoStream;

    @Override
    public void loadRates(InterestRatesBuilder.ResponseCallback callback) {
        callback.onResult(read(ratesStream));
    }

    @Override
    public void loadPromoRates(InterestRatesBuilder.ResponseCallback callback) {
        callback.onResult(read(promoStream));
    }

    private static JSONObject read(java.io.InputStream stream) {
        try {
            return new JSONObject(StreamLoader.readAll(stream));
        } catch (IOException | JSONException e) {
            LoggerHolder.warn("RatesSource", e.getMessage(), e);
            return null;
        }
    }
}
