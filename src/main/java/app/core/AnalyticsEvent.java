package app.core;

import com.dorrifen.banking.commons.analytics.DefaultTrackableContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One AppMeasurement-style analytics hit: numbered props, eVars and hierarchy levels, the page
 * name, channel and currency. track() hands it to the AnalyticsTracker as a view of pageName whose
 * context data names the variables as "prop6", "eVar39", "hier1", "channel", "currencyCode".
 */
public final class AnalyticsEvent {

    private final Map<String, Object> vars = new LinkedHashMap<>();

    public boolean debugLogging;
    public String pageName;
    public String channel;
    public String trackingId;
    public String currencyCode;

    public void clearVars() {
        vars.clear();
        pageName = null;
        channel = null;
        currencyCode = null;
    }

    public void setProp(int index, String value) {
        vars.put("prop" + index, value);
    }

    public void setEvar(int index, String value) {
        vars.put("eVar" + index, value);
    }

    public void setHierarchy(int index, String value) {
        vars.put("hier" + index, value);
    }

    public void track() {
        Map<String, Object> data = new LinkedHashMap<>(vars);
        data.put("channel", channel);
        data.put("currencyCode", currencyCode);
        if (debugLogging) {
            LoggerHolder.debug("AnalyticsEvent", pageName + " " + data);
        }
        AnalyticsTracker.trackView(new DefaultTrackableContext(pageName, data));
    }
}
