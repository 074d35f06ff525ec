/*
 * Entry point for Firebase Cloud Messaging on this device: the system calls onNewToken when the
 * registration token changes and onMessageReceived for each data push. The token path stores the
 * token in encrypted preferences, resets the sent flag in the plain preferences, then calls
 * FcmUtils to register it. The message path parses the JSON texts under the aps and launch keys
 * into one ApsMessage and offers it to the plugins built for the push's notification id, stopping
 * at the first whose canHandle accepts the category.
 */
package org.qualaro.bank.notification.fcm;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.json.JsonParserException;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.JsonMapper;
import app.core.JsonMapperBuilder;
import app.core.LoggerHolder;
import app.core.Preferences;
import app.core.PreferencesHelper;

import org.qualaro.bank.notification.fcm.plugin.AlertNotificationPlugin;
import org.qualaro.bank.notification.fcm.plugin.PushNotificationPlugin;
import org.qualaro.bank.notification.fcm.util.FcmUtils;
import org.qualaro.bank.notification.model.ApsMessage;
import org.qualaro.bank.notification.model.Aps;
import org.qualaro.bank.notification.model.Launch;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

/**
 * Receives the app's pushes and tokens. A new token is stored, marked unsent and sent to the
 * bank. A message's data carries the aps part (alert, badge, category) and the launch part as
 * JSON texts, and the bank's id under notificationID; the first plugin that handles the category
 * shows it.
 */
public class BankMessagingService extends FirebaseMessagingService {

    private static final String TAG = "BankMessagingService";

    @Override
    public void onNewToken(String token) {
        // The service can be started by the system without any screen of the app having run, so
        // the shared preferences holder is filled from the registry here if nothing has set it
        // yet.
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        PreferencesHelper.preferences.putString(SBGEncryptedPreferenceConstants.KEY_FCM_REGISTRATION_TOKEN, token);
        // Cleared before registering so that a token that has not been registered yet is recorded
        // as unsent.
        PreferencesHelper.preferences.putBoolean(DefaultSharedPrefConstants.KEY_FCM_REGISTRATION_TOKEN_SUBMITTED_STATUS, false);
        FcmUtils.registerFcmToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        ApsMessage message = new ApsMessage();
        JsonMapper mapper = new JsonMapperBuilder().build();
        try {
            // Either key may be absent; the matching part of the message then stays unset.
            if (data.get("aps") != null) {
                message.setAps(mapper.readValue(data.get("aps"), Aps.class));
            }
            if (data.get("launch") != null) {
                message.setLaunch(mapper.readValue(data.get("launch"), Launch.class));
            }
        } catch (JsonParserException e) {
            LoggerHolder.warn(TAG, "Unreadable push", e);
            return;
        }
        LoggerHolder.debug(TAG, "onMessageReceived " + message);
        // A push without notificationID passes null to the plugin.
        for (PushNotificationPlugin<String, ApsMessage> plugin : plugins(data.get("notificationID"))) {
            if (plugin.canHandle(message.getCategory())) {
                plugin.handle(this, message);
                return;
            }
        }
    }

    /**
     * Built anew for each message so the plugin holds that message's notification id; the list
     * holds only AlertNotificationPlugin, whose canHandle accepts every category.
     */
    private static List<PushNotificationPlugin<String, ApsMessage>> plugins(String notificationId) {
        return Collections.singletonList(new AlertNotificationPlugin(notificationId));
    }
}
