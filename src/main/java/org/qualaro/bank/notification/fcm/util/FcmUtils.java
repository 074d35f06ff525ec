/*
 * Decides at call time whether the stored FCM registration token still has to be sent and, if it
 * does, hands off to FcmRegistrationService.register(). It reads two preference entries: a
 * submitted flag from the default key set and the token itself from the encrypted key set. Both go
 * through the shared PreferencesHelper.preferences field, which is filled from CommonsRegistry on
 * first use.
 */
package org.qualaro.bank.notification.fcm.util;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import app.core.FcmRegistrationService;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.PreferencesHelper;
import app.core.Preferences;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

/**
 * Utility functions related to FCM.
 */
public class FcmUtils {
    private static final String TAG = FcmUtils.class.getSimpleName();

    /**
     * Prevent instantiation.
     */
    private FcmUtils() {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.debug(TAG, "private constructor");
    }

    /**
     * Check if cached token was uploaded and, if it is not, submits it.
     */
    public static void registerFcmToken() {
        // Registration is attempted only when this flag reads false, and an absent flag counts as
        // false. If the token is missing as well, the call does nothing.
        DefaultSharedPrefConstants submittedKey = DefaultSharedPrefConstants.KEY_FCM_REGISTRATION_TOKEN_SUBMITTED_STATUS;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        if (!PreferencesHelper.preferences.getBoolean(submittedKey, false)) {
            SBGEncryptedPreferenceConstants tokenKey = SBGEncryptedPreferenceConstants.KEY_FCM_REGISTRATION_TOKEN;
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            if (PreferencesHelper.preferences.getStringOrDefault((Key) tokenKey, (String) null) != null) {
                // A local registration token exists which has not been submitted yet; submit it now
                FcmRegistrationService.register();
            }
        }
    }
}
