package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.services.event.ServiceEvent;
import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.services.repository.RepositoryResult;
import com.dorrifen.banking.sgb.connect.services.model.PlaceCallRequest;
import com.dorrifen.banking.sgb.connect.services.model.PlaceCallResponse;

import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.felix.enums.CallRegion;
import org.qualaro.bank.felix.model.CallIntentMenuItemDMO;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;

import java.util.List;
import java.util.Map;

/**
 * Where the Connect screen goes: the phone-token requests, the region of the geocoded addresses,
 * mobile banking pages and the home screen.
 */
public final class ConnectNavigation {
    private static final String TAG = "ConnectNavigation";
    /** The web banking screen, started by name. */
    private static final String MOBILE_BANKING_ACTIVITY = "org.qualaro.bank.web.ui.activity.MobileBankingV3Activity";

    private ConnectNavigation() {
    }

    /** Asks for a call token for a service; the answer reaches the callback off the main thread. */
    public static void placeCall(CallIntentMenuItemDMO item, CallRegion region, ServiceCallback<PlaceCallResponse> callback) {
        requestToken(item.getCallIntentId(), region, callback);
    }

    /** Asks for a call token for a Connect link's id. */
    public static void placeCallWithLink(String linkId, CallRegion region, ServiceCallback<PlaceCallResponse> callback) {
        requestToken(linkId, region, callback);
    }

    /**
     * POSTs the Connect session, call intent and region to /services/phoneToken. An answer (with
     * or without errors) goes to onResponse; no answer or an unreadable one to onFailure.
     */
    private static void requestToken(String callIntentId, CallRegion region, ServiceCallback<PlaceCallResponse> callback) {
        PlaceCallRequest request = new PlaceCallRequest(getSessionId(), callIntentId, region.getCode());
        Concurrency.INSTANCE.getParallelExecutorService().execute(() -> {
            PlaceCallResponse response = null;
            try {
                ProxyResponse answer = CommonsRegistry.INSTANCE.lookup(ConnectProxy.class).placeCall(request);
                try {
                    response = ResponseParser.parse(answer, PlaceCallResponse.class, new JsonMapperBuilder());
                } finally {
                    Closer.closeQuietly(answer);
                }
            } catch (ProxyException e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(TAG, e);
            }
            if (response == null) {
                callback.onFailure();
            } else {
                callback.onResponse(new ServiceEvent<>(null, new RepositoryResult<>(response)));
            }
        });
    }

    /** The Connect session id kept in the shared SessionData, or null. */
    private static String getSessionId() {
        SessionData session = ModelRegistry.get(SessionData.class);
        return session == null || session.sessionId == null ? null : new String(session.sessionId, SessionData.CHARSET);
    }

    /**
     * DOMESTIC when an address is in Australia, OVERSEAS when the addresses name only other
     * countries, UNKNOWN when none names a country.
     */
    public static CallRegion resolveRegion(List<Address> addresses) {
        CallRegion region = CallRegion.UNKNOWN;
        for (Address address : addresses) {
            String country = address.getCountryCode();
            if ("AU".equalsIgnoreCase(country)) {
                return CallRegion.DOMESTIC;
            }
            if (country != null && !country.isEmpty()) {
                region = CallRegion.OVERSEAS;
            }
        }
        return region;
    }

    /**
     * Opens a mobile banking page: the web banking screen loads the launch address with the
     * session, the page (ActionType) and the link's parameters.
     */
    public static void openInternalLink(Activity activity, String actionType, Map<String, String> params) {
        Uri.Builder url = Uri.parse(EnvironmentConfig.getURL("kSLMobileBankingLaunchMB3URL")).buildUpon();
        String sessionId = getSessionId();
        if (sessionId != null) {
            url.appendQueryParameter("SessionID", sessionId);
        }
        url.appendQueryParameter("ActionType", actionType);
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.appendQueryParameter(param.getKey(), param.getValue());
        }
        Intent intent = new Intent().setClassName(activity, MOBILE_BANKING_ACTIVITY);
        intent.putExtra("url", url.build().toString());
        activity.startActivity(intent);
    }

    /** Back to the launch screen under this screen (its home tab shows, see KEY_IS_SHOW_HOME_TAB). */
    public static void openHomeScreen(Activity activity) {
        activity.startActivity(new Intent(activity, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** The launch screen, from the application context when no screen is at hand. */
    public static void openDefaultHome() {
        Context context = ContextHolder.context;
        context.startActivity(new Intent(context, LaunchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
