/*
 * Builds two string maps of interest rates from two input streams. The constructor hands both
 * streams to the shared RatesSource, then asks it for standard and promotional rates, each with
 * its own callback. Each callback logs the raw JSON at debug level and copies every key of the
 * returned object into rates or promoRates as a string. Both maps start empty and stay empty for a
 * null response, which is only logged.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class InterestRatesBuilder {
    static final String TAG;

    static {
        TAG = "InterestRatesBuilder";
    }

    /**
     * Filled by the first callback; the keys are the JSON reply's keys and the values are their
     * string forms.
     */
    public Map<String, String> rates;
    Map<String, String> promoRates;
    private boolean loaded;

    /**
     * Single-method callback through which the rates loader returns its result; both callbacks
     * here read that result as a JSONObject.
     */
    public interface ResponseCallback<T> {
        void onResult(T result);
    }

    public InterestRatesBuilder(final InputStream ratesIs, final InputStream promoIs) {
        this.rates = new HashMap();
        this.promoRates = new HashMap();
        this.loaded = false;
        if (RatesSource.instance == null) {
            RatesSource.instance = new RatesSource();
        }

        // loadRates and loadPromoRates take only a callback, so both streams must be in place on
        // the shared instance before either call.
        RatesSource.instance.ratesStream = ratesIs;
        RatesSource.instance.promoStream = promoIs;
        RatesLoader loader = RatesSource.instance;
        final InterestRatesBuilder self = this;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public final void onResult(Object result) {
                // A null result passes the cast and takes the logging branch, leaving rates
                // untouched.
                JSONObject ratesJson = (JSONObject) result;
                if (ratesJson != null) {
                    String msg = InterestRatesBuilder.TAG;
                    String json = ratesJson.toString();
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }

                    LoggerHolder.logger.debug(msg, json);
                    // Every key maps to its rate, "-1" where the value is missing
                    Iterator iterator = ratesJson.keys();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Map<String, String> ratesMap = self.rates;
                        String value = ratesJson.optString(key, "-1");
                        ratesMap.put(key, value);
                    }
                } else {
                    String msg = InterestRatesBuilder.TAG;
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }

                    LoggerHolder.logger.debug(msg, "Response null");
                }

            }
        };

        loader.loadRates(callback);
        loader = RatesSource.instance;
        // Same handling as the first callback, but the entries go into promoRates.
        callback = new ResponseCallback() {
            @Override
            public final void onResult(Object result) {
                JSONObject ratesJson = (JSONObject) result;
                if (ratesJson != null) {
                    String msg = InterestRatesBuilder.TAG;
                    String json = ratesJson.toString();
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }

                    LoggerHolder.logger.debug(msg, json);
                    Iterator iterator = ratesJson.keys();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        Map<String, String> ratesMap = self.promoRates;
                        String value = ratesJson.optString(key, "-1");
                        ratesMap.put(key, value);
                    }
                } else {
                    String msg = InterestRatesBuilder.TAG;
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }

                    LoggerHolder.logger.debug(msg, "Response null");
                }

            }
        };

        // Promotional rates are requested second. Each callback writes only its own map, so the
        // two replies can arrive in either order.
        loader.loadPromoRates(callback);

    }

}
