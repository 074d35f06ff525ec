package app.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.transaction.WBGResponse;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationRequest;
import com.dorrifen.banking.pushnotification.services.model.PushUpdateTokenRequest;
import com.dorrifen.banking.services.event.ServiceEvent;

import org.qualaro.bank.notification.ui.activity.NotificationsActivity;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

/**
 * Sends the device's push token to the bank and opens the banking notifications screen. A
 * token the bank has never had is registered (/services/pushnotf/register); once the bank holds
 * one, a new token replaces it (/services/pushnotf/updatetoken). The submitted flag is set only
 * when the bank accepts the token, so an unsent token is tried again on the next call.
 */
public final class FcmRegistrationService {

    private static final String TAG = "FcmRegistrationService";

    public static final FcmRegistrationService instance = new FcmRegistrationService();

    private FcmRegistrationService() {
    }

    public static void register() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        final Preferences preferences = PreferencesHelper.preferences;
        final String token = preferences.getStringOrDefault(SBGEncryptedPreferenceConstants.KEY_FCM_REGISTRATION_TOKEN, null);
        if (token == null) {
            return;
        }
        final String registered = preferences.getStringOrDefault(NotificationsKey.PUSH_REGISTERED_TOKEN, null);
        if (token.equals(registered)) {
            preferences.putBoolean(DefaultSharedPrefConstants.KEY_FCM_REGISTRATION_TOKEN_SUBMITTED_STATUS, true);
            return;
        }
        AsyncPushRepository repository = new AsyncPushRepository();
        if (registered == null) {
            PushRegistrationRequest request = new PushRegistrationRequest();
            request.setDeviceToken(token);
            request.setDeviceId(Settings.Secure.getString(
                    ContextHolder.context.getContentResolver(), Settings.Secure.ANDROID_ID));
            repository.registerAsync(request, null, new SubmitCallback<>(preferences, token));
        } else {
            PushUpdateTokenRequest request = new PushUpdateTokenRequest();
            request.setOldDeviceToken(registered);
            request.setNewDeviceToken(token);
            repository.updateTokenAsync(request, null, new SubmitCallback<>(preferences, token));
        }
    }

    /** Opens the banking notifications screen (the history, or the set-up screen that leads to the system settings). */
    public static void showNotificationSettings(Activity activity) {
        activity.startActivity(new Intent(activity, NotificationsActivity.class));
    }

    /** Marks the token as submitted when the bank answered without errors. */
    private static final class SubmitCallback<T extends WBGResponse> implements ResultCallback3<T> {
        private final Preferences preferences;
        private final String token;

        SubmitCallback(Preferences preferences, String token) {
            this.preferences = preferences;
            this.token = token;
        }

        @Override
        public void onEvent(ServiceEvent<T> event) {
            T response = event.getObject();
            if (response == null || (response.getErrors() != null && !response.getErrors().isEmpty())) {
                LoggerHolder.warn(TAG, "The push token was not accepted");
                return;
            }
            preferences.putString(NotificationsKey.PUSH_REGISTERED_TOKEN, token);
            preferences.putBoolean(DefaultSharedPrefConstants.KEY_FCM_REGISTRATION_TOKEN_SUBMITTED_STATUS, true);
        }

        @Override
        public void onError() {
            LoggerHolder.warn(TAG, "The push token could not be sent");
        }
    }
}
