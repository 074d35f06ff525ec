/*
 * Stand-in for the RSA mobile SDK's MobileAPI (com.rsa.mobilesdk), which no registry serves: the
 * device-info collector under the member names the app calls. It collects the device's build
 * data, a timestamp when the properties ask for one, and the custom elements added; nothing is
 * sent anywhere.
 */
package com.rsa.mobilesdk.sdk;

import android.content.Context;
import android.os.Build;

import app.core.SdkCollector;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public final class MobileAPI {

    public enum LooperStatus {
        LooperCreated,
        LooperMissing
    }

    public enum CustomElementType {
        STRING
    }

    /** Debug logging of the SDK. */
    public static boolean e;

    private static MobileAPI instance;

    /** The running collector, if any. */
    public SdkCollector c;
    /** Whether the SDK made a looper for its thread. */
    public LooperStatus d = LooperStatus.LooperMissing;
    /** Custom elements added to the collected info. */
    public final Map<String, String> g = new LinkedHashMap<>();
    /** The last collected info. */
    public String j;

    private Properties properties = new Properties();

    private MobileAPI() {
    }

    /** The SDK instance. */
    public static synchronized MobileAPI a(Context context) {
        if (instance == null) {
            instance = new MobileAPI();
        }
        return instance;
    }

    /** Initialises the SDK with its properties. */
    public synchronized void a(Properties properties) {
        this.properties = properties;
        if (c == null) {
            c = new SdkCollector();
        }
    }

    /** Adds a custom element to the collected info. */
    public synchronized void b(CustomElementType type, String name, String value) {
        g.put(name, value);
    }

    /** The collected device info as JSON; throws IllegalStateException before initialisation. */
    public synchronized String b() {
        if (c == null) {
            throw new IllegalStateException("MobileAPI is not initialised");
        }
        StringBuilder json = new StringBuilder("{");
        json.append("\"Manufacturer\":\"").append(Build.MANUFACTURER).append('"');
        json.append(",\"Model\":\"").append(Build.MODEL).append('"');
        json.append(",\"OS_ID\":\"").append(Build.VERSION.RELEASE).append('"');
        if ("1".equals(properties.getProperty("Add-timestamp-key"))) {
            json.append(",\"TIMESTAMP\":").append(System.currentTimeMillis());
        }
        for (Map.Entry<String, String> element : g.entrySet()) {
            json.append(",\"").append(element.getKey()).append("\":\"").append(element.getValue()).append('"');
        }
        j = json.append('}').toString();
        return j;
    }
}
