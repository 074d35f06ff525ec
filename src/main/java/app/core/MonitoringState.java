/*
 * Mutable holder for the monitoring module's shared runtime values. MonitoringSdk keeps one static
 * instance, fills it in init and clears part of it in logout, and MonitoringParamsCache reads
 * appContext from it.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.evdedex.infra.model.LPWelcomeMessage;

import java.util.Map;

public final class MonitoringState {
    /**
     * Set to true only at the end of a successful init, and set back to false by logout.
     */
    public boolean initialized;
    public Handler mainHandler;
    public Context appContext;
    String brandIdValue;
    public MonitoringParamsCache paramsCache;
    ConfigWrapper domainCache;
    public Map<String, LPWelcomeMessage> welcomeMessages;
    ConfigRef engine;

    static {
        new Companion((byte) 0);
    }

    public static final class Companion {
        private Companion() {
        }
        public Companion(byte marker) {
            this();
        }
    }
}
