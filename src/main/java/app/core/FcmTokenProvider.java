/*
 * Returns the FCM registration token stored in encrypted preferences while the history feature
 * flag is enabled, and null while it is disabled.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

public final class FcmTokenProvider implements PushTokenSource {
	@Override public final String getFcmToken() {
		String token;
		if (FeatureFlags.HistoryFlagState.isEnabled()) {
			Key<String> key = SBGEncryptedPreferenceConstants.KEY_FCM_REGISTRATION_TOKEN;
			if (PreferencesHelper.store == null) {
				PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
			}
			// With no stored token, the empty default is returned instead of null.
			token = PreferencesHelper.store.getStringOrDefault(key, "");
		} else {
			token = null;
		}
		return token;
	}
}
