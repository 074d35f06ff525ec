package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.services.proxy.ProxyException;

import java.nio.charset.StandardCharsets;

import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

/**
 * The bank session: the logon that opens it, the refresh that keeps it alive and the logoff that
 * ends it, all form posts to the banking host. The open session is kept in ModelRegistry as
 * SessionStore (its key, which screens check) and SessionData (its id, which requests carry), and
 * its id under KEY_CONNECT_SESSION_ID, where Connect reads it.
 */
public final class SessionManager {

    static final String LOGON_PATH = "/services/logon";
    static final String REFRESH_PATH = "/services/refreshsession";
    static final String LOGOFF_PATH = "/services/logoff";
    /** The local broadcast that screens answer with the session-expired dialog. */
    public static final String ACTION_SESSION_EXPIRED = "lp_session_expired";

    private SessionManager() {
    }

    /**
     * Posts the logon form (customer number, then the credential's fields) and opens the session
     * when the answer has one. Returns the parsed answer, or null when there was none.
     */
    public static LogonResponse logon(CustomerNumber customerNumber, Credential credential) throws ProxyException {
        String body = customerNumber.toFormBody() + new String(credential.buildFormBody(), StandardCharsets.UTF_8);
        LogonResponse response = post(LOGON_PATH, body);
        if (response != null && (response.getErrors() == null || response.getErrors().isEmpty())
                && response.getSessionId() != null) {
            open(response.getSessionId());
        }
        return response;
    }

    static void open(String sessionId) {
        byte[] id = sessionId.getBytes(SessionStore.CHARSET);
        ModelRegistry.put(SessionStore.class, new SessionStore(id));
        SessionData data = new SessionData();
        data.sessionId = id;
        ModelRegistry.put(SessionData.class, data);
        PreferencesHelper.putString(SBGEncryptedPreferenceConstants.KEY_CONNECT_SESSION_ID, sessionId);
    }

    /** The open session's id (the logon's, or the one web banking took from its page), or null. */
    public static String getSessionId() {
        SessionData data = ModelRegistry.get(SessionData.class);
        return data == null || data.sessionId == null ? null : new String(data.sessionId, SessionData.CHARSET);
    }

    /**
     * Asks the back end whether the session is still open. A session it no longer knows has
     * expired: it is dropped and the screens are told (ACTION_SESSION_EXPIRED).
     */
    public static void refresh(Context context) {
        final String sessionId = getSessionId();
        if (sessionId == null) {
            return;
        }
        SessionStore store = ModelRegistry.get(SessionStore.class);
        if (store != null) {
            store.touch();
        }
        final Context appContext = context.getApplicationContext();
        Concurrency.INSTANCE.getParallelExecutorService().submit(() -> {
            LogonResponse response;
            try {
                response = post(REFRESH_PATH, "sessionID=" + sessionId);
            } catch (ProxyException e) {
                LoggerHolder.warn("SessionManager", "Session refresh failed", e);
                return;
            }
            if (response != null && response.getErrors() != null && !response.getErrors().isEmpty()
                    && sessionId.equals(getSessionId())) {
                clear();
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_SESSION_EXPIRED));
            }
        });
    }

    /** Ends the session at the back end (in the background) and drops it here. */
    public static void logoff() {
        final String sessionId = getSessionId();
        clear();
        if (sessionId != null) {
            Concurrency.INSTANCE.getParallelExecutorService().submit(() -> {
                try {
                    post(LOGOFF_PATH, "sessionID=" + sessionId);
                } catch (ProxyException e) {
                    LoggerHolder.warn("SessionManager", "Logoff failed", e);
                }
            });
        }
    }

    static void clear() {
        ModelRegistry.remove(SessionStore.class);
        PreferencesHelper.remove(SBGEncryptedPreferenceConstants.KEY_CONNECT_SESSION_ID);
        SessionCleaner.clear();
    }

    private static LogonResponse post(String path, String body) throws ProxyException {
        UriResolver2 uriResolver = CommonsRegistry.INSTANCE.lookup(UriResolver2.class);
        HttpRequest.Builder builder = new HttpRequest.Builder(uriResolver.resolve(path));
        builder.secure = true;
        builder.method = HttpRequest.Builder.HttpRequestMethod.POST;
        builder.content = body;
        builder.contentType = "application/x-www-form-urlencoded";
        builder.connectTimeout = 60000;
        builder.readTimeout = 60000;
        builder.headers = Headers2.create();
        HttpConnection connection = null;
        try {
            connection = ClientFactoryBase.getInstance().createClient().execute(builder.build());
            if (!HttpStatus.OK.equals(connection.getStatus())) {
                return null;
            }
            return ResponseParser.parse(new ProxyResult(connection), LogonResponse.class, new JsonMapperBuilder());
        } catch (HttpClientException e) {
            throw new ProxyException(e);
        } finally {
            Closer.closeQuietly(connection);
        }
    }
}
