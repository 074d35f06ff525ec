/*
 * Collects device information through MobileAPI for a request carrying an activity and returns it
 * as the sdkInfo string of an RsaDeviceInfoResult. verify passes the provider's fixed
 * sdkProperties to MobileAPI, runs a reset block under the instance's lock and passes the
 * properties again. It then adds an empty AdvertiserId element when the marketing-id preference is
 * off, and finally collects. Only RsaDeviceInfoRequest is accepted; other requests, a missing
 * activity or a finishing one give null.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.rsa.mobilesdk.sdk.MobileAPI;
import com.dorrifen.banking.android.commons.preferences.Keys;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import java.util.Properties;

public final class RsaDeviceInfoProvider implements TrustChecker {
    private static final String logTag;
    /**
     * Filled once in the constructor and shared by every verify call on this provider.
     */
    private final Properties sdkProperties = new Properties();

    @Override
    public final boolean accepts(ResultMerger<?> request) {
        return request instanceof RsaDeviceInfoRequest;
    }

    @Override
    public final <TReq extends ResultMerger<?>, TRes extends TrustResult<?>> TRes verify(TReq request) {
        if (request instanceof RsaDeviceInfoRequest) {
            // A cleared reference or a finishing activity yields null, the same value a caller
            // gets for a request that is not accepted, so null does not identify the cause.
            Activity activity = ((RsaDeviceInfoRequest)request).activityRef.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return null;
                }

                RsaDeviceInfoResult result = new RsaDeviceInfoResult();

                MobileAPI rsaMobileAPI = MobileAPI.a((Context) activity);
                rsaMobileAPI.a(sdkProperties);
                // Clears the SDK's earlier collection state before it is configured again
                synchronized (rsaMobileAPI) {
                    SdkCollector collector = rsaMobileAPI.c;
                    if (collector != null) {
                        collector.release();
                        rsaMobileAPI.c = null;
                    }
                    rsaMobileAPI.j = null;
                    rsaMobileAPI.g.clear();
                    // Quitting is tried only when d equals LooperCreated and the current thread
                    // has a Looper. An exception from quit is swallowed, and d is still set to
                    // LooperMissing.
                    if (rsaMobileAPI.d.equals(MobileAPI.LooperStatus.LooperCreated) && Looper.myLooper() != null) {
                        try {
                            Looper.myLooper().quit();
                        } catch (Exception e) {
                            boolean debug = MobileAPI.e;
                        }
                        rsaMobileAPI.d = MobileAPI.LooperStatus.LooperMissing;
                    }
                }

                rsaMobileAPI.a(sdkProperties);
                Key key = (Key) Keys.CAN_USE_MARKETING_ID_FLAG;
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                // getBoolean is given a default of true, so the AdvertiserId element is set to an
                // empty string only when the preference reads false.
                if (!PreferencesHelper.preferences.getBoolean(key, true)) {
                    MobileAPI.CustomElementType elementType = MobileAPI.CustomElementType.STRING;
                    rsaMobileAPI.b(elementType, "AdvertiserId", "");
                }

                result.sdkInfo = collectSdkInfo(rsaMobileAPI);

                return (TRes)result;
            }
        }
        return null;
    }

    /**
     * An IllegalStateException from b is logged at debug level and becomes an empty string, so
     * verify still returns a result, with empty sdkInfo, rather than null.
     */
    private static String collectSdkInfo(MobileAPI rsaMobileAPI) {
        String sdkInfo;
        try {
            sdkInfo = rsaMobileAPI.b();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.info(logTag, "Collected RSA SDK Info: " + sdkInfo);
        } catch (IllegalStateException e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(logTag, " Exception " + e.getMessage());
            sdkInfo = "";
        }
        return sdkInfo;
    }

    static {
        new ConstructorMarker((byte) 0);
        logTag = RsaDeviceInfoProvider.class.getName();
    }

    public RsaDeviceInfoProvider() {
        sdkProperties.setProperty("Configuration-key", "2");
        sdkProperties.setProperty("Add-timestamp-key", "1");
        sdkProperties.setProperty("Enable-Sensor-Data", "0");
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }
}
