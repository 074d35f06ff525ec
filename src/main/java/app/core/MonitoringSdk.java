/*
 * Static entry point for the monitoring module, built around one shared MonitoringState. init must
 * run first: it sets the main handler, context and brand id, builds MonitoringParamsCache and the
 * two config objects, then sets initialized. getEngagement checks initialization and network,
 * picks the CSDS domain from resources and starts a CsdsTask2 that carries a GetEngagementStep.
 * logout erases the brand's stored values, resets the cache fields and clears the state, so init
 * has to run again before further use.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.banksa.bank.R;

public final class MonitoringSdk {

    /**
     * The single state object shared by all methods here; MonitoringParamsCache also reads it
     * during construction.
     */
    private static final MonitoringState state = new MonitoringState();

    public static final MonitoringSdk instance = new MonitoringSdk();

    private MonitoringSdk() {

    }

    public static final boolean init(final MonitoringInitParams params) {
        Preconditions.checkParameterNotNull(params, "");
        Logger4.debug("Monitoring", "init: Monitoring module version = 5.22.0", null);
        String message = "Initializing Monitoring SDK. MonitoringInternalInitParams: ".concat(String.valueOf(params));
        Logger4.debug("Monitoring", message, null);
        state.mainHandler = new Handler(Looper.getMainLooper());
        // Set before MonitoringParamsCache is built, because its constructor reads appContext from
        // this state to resolve csdsDomain.
        state.appContext = params.applicationContext;
        state.brandIdValue = params.accountId;
        // TextUtils.isEmpty is true for both null and "". The handler and context set above stay
        // in place, and initialized is not changed.
        if (TextUtils.isEmpty(state.brandIdValue)) {
            Logger4.warn("Monitoring", "BrandId is empty. Aborting", null);
            return false;
        }
        String brandId = state.brandIdValue;
        if (brandId != null) {
            state.paramsCache = new MonitoringParamsCache(brandId);
        }
        Map<String, LPWelcomeMessage> welcomeMessages = new LinkedHashMap<>();
        state.welcomeMessages = welcomeMessages;
        MonitoringParamsCache paramsCache = state.paramsCache;
        if (paramsCache == null) {
            return false;
        }
        // The caller's install id replaces the one loaded from storage and is saved at once, even
        // when null.
        String appInstallId = paramsCache.appInstallId = params.appInstallId;
        Preferences2.getInstance();
        Preferences2.setString("appInstallIdKey", paramsCache.brandId, appInstallId);
        // Built only after the cache exists, because both config objects take it; initialized is
        // set last, after all parts are in place.
        state.engine = new ConfigRef(state.brandIdValue, paramsCache);
        String checkedBrandId = state.brandIdValue;
        Preconditions.checkNotNull(checkedBrandId);
        Context appContext = state.appContext;
        Preconditions.checkNotNull(appContext);
        MonitoringParamsCache checkedCache = state.paramsCache;
        Preconditions.checkNotNull(checkedCache);
        state.domainCache = new ConfigWrapper(checkedBrandId, appContext, checkedCache);
        state.initialized = true;
        return true;
    }

    /**
     * Returns true both when not initialized and after a full reset.
     */
    public static final boolean logout() {
        Logger4.debug("Monitoring", "Logging out...", null);
        if (!state.initialized) {
            Logger4.warn("Monitoring", "Not initialized", null);
            return true;
        }
        MonitoringParamsCache cache = state.paramsCache;
        if (cache != null) {
            Preferences2.getInstance();
            // The first block deletes every stored key for the brand. The second block then writes
            // the reset values (0, null, false) under several of those keys again.
            Preferences2.remove("smt", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("loggos", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("idp", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("acCdnDomain", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("lastCsdsUpdateTimestampKey", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("sessionIdKey", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("visitorIdKey", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("appInstallIdKey", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("sdkInfoSendKey", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("monitoringIdentitiesKey", cache.brandId);
            Preferences2.getInstance();
            Preferences2.remove("MONITORING_ENTRY_POINTS", cache.brandId);
            cache.csdsDomain = null;
            cache.smtDomain = null;
            cache.loggosDomain = null;
            cache.acCdnDomain = null;
            cache.lastCsdsUpdate = 0L;
            Preferences2.getInstance();
            Preferences2.setLong("lastCsdsUpdateTimestampKey", cache.brandId, 0L);
            cache.sessionId = null;
            Preferences2.getInstance();
            Preferences2.setString("sessionIdKey", cache.brandId, (String) null);
            cache.visitorId = null;
            Preferences2.getInstance();
            Preferences2.setString("visitorIdKey", cache.brandId, (String) null);
            cache.connectorId = null;
            Preferences2.getInstance();
            Preferences2.setString("connectorIdKey", cache.brandId, (String) null);
            cache.appInstallId = null;
            Preferences2.getInstance();
            Preferences2.setString("appInstallIdKey", cache.brandId, (String) null);
            cache.sdkInfoSent = false;
            Preferences2.getInstance();
            Preferences2.setBoolean("sdkInfoSendKey", cache.brandId, false);
            // Clears the existing list rather than going through setIdentities, which would skip
            // saving an empty list anyway.
            cache.identities.clear();
            cache.entryPoints = null;
        }
        // After this, isInitialized returns false and getEngagement reports NOT_INITIALIZED.
        state.paramsCache = null;
        state.brandIdValue = null;
        state.appContext = null;
        state.initialized = false;
        return true;
    }

    /**
     * Failures reach the caller only through callback.onError. When domainCache is null the method
     * returns without calling the callback. Only the first identity is logged, and it is masked.
     */
    public static final void getEngagement(final Context context, final List<ConsumerIdentity> identity, final MonitoringParams monitoringParams, final AuthParams authParams, final MonitoringCallback callback, final boolean isClean) {
        Preconditions.checkParameterNotNull(context, "");
        Preconditions.checkParameterNotNull(callback, "");
        ConsumerIdentity firstIdentity;
        if (identity != null && !identity.isEmpty()) {
            firstIdentity = identity.get(0);
        } else {
            firstIdentity = null;
        }
        String message = new StringBuilder("GetEngagement. LPMonitoringIdentity: ")
                .append(Logger4.mask(firstIdentity))
                .append(", SDE: ")
                .append(Logger4.mask(monitoringParams))
                .toString();
        Logger4.debug("Monitoring", message, null);
        if (!state.initialized) {
            Logger4.warn("Monitoring", "Not initialized", null);
            callback.onError(MonitoringErrorType.NOT_INITIALIZED, null);
            return;
        }
        if (!NetworkState.isConnected()) {
            Logger4.debug("Monitoring", "No network. calling callback.onError", null);
            callback.onError(MonitoringErrorType.NO_NETWORK, null);
            return;
        }
        ConfigWrapper domainCache = state.domainCache;
        if (domainCache != null) {
            ConfigParams requester = domainCache.params;
            GetEngagementStep engagementRequest = new GetEngagementStep(requester.context, identity, monitoringParams, callback, isClean);
            String brandId = requester.accountName;
            Context requesterContext = requester.context;
            String domain;
            // Brands starting with "qa" or "le" use the QA URL resource, the rest use the main
            // one. An empty resource, a missing context or an empty brand falls back to
            // DomainDefaults.csdsDomain.
            if (requesterContext != null && !TextUtils.isEmpty(brandId)) {
                if (!brandId.startsWith("qa") && !brandId.startsWith("le")) {
                    domain = requesterContext.getResources().getString(R.string.csds_url);
                } else {
                    domain = requesterContext.getResources().getString(R.string.csds_qa_url);
                }
                if (TextUtils.isEmpty(domain)) {
                    Logger4.warn("DomainBuilder", "getCsdsDomain: could not get domain from resources. Using default domain", null);
                    domain = DomainDefaults.csdsDomain;
                }
            } else {
                Logger4.warn("DomainBuilder", "getCsdsDomain: context or brandId is empty. Using default domain", null);
                domain = DomainDefaults.csdsDomain;
            }
            Preconditions.checkExpressionNotNull(domain, "");
            // Starts the CSDS lookup with an empty parameter map, handing it the engagement step
            // that runs next.
            new CsdsTask2(brandId, domain, requester.config, callback, engagementRequest).execute(new HashMap<>());
        }
    }

    public static final boolean isInitialized() {
        return state.initialized;
    }

    public static final MonitoringState getState() {
        return state;
    }
}
