/*
 * Supplies chat configuration for a chat type. Only LIVE_PERSON is supported: its attributes are
 * built from the current environment. Any other type throws ChatConfigNotFoundException. The
 * environment index is read from preferences. When none is stored, PROD is used if the lowest bit
 * of the current app context's flags is set, and SIT otherwise.
 */
package app.core;

import com.dorrifen.banking.android.chat.base.ChatType;
import com.dorrifen.banking.android.chat.base.exception.ChatConfigNotFoundException;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

public final class ChatConfigProvider implements ChatConfigFactory {
	@Override public final ChatConfig getChatConfig(final ChatType chatType) {
		try {
			Preconditions.checkParameterNotNull(chatType, "");
			ChatConfig config;
			switch (chatType) {
				case LIVE_PERSON:
					config = (ChatConfig)(new EvdeDexChatConfig(createChatConfig()));
					break;
				default:
					StringBuilder message = new StringBuilder("Requested ChatConfig for --> ");
					message = message.append(chatType.name());
					message = message.append(" is not supported by this Config Provider.Please make the that correct implementation is being requested.");
					throw new ChatConfigNotFoundException(message.toString());
			}

			return config;
		} catch (Throwable thrown) {
			// Rethrows the original throwable, including ChatConfigNotFoundException, without
			// wrapping it.
			throw sneakyThrow(thrown);
		}
	}

	private static LiveChatInitAttributes createChatConfig() {
		Key<Integer> key = DefaultSharedPrefConstants.KEY_ENVIRONMENT;
		if (PreferencesHelper.store == null) {
			PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		}
		// -1 is the marker for no stored environment.
		int envIndex = PreferencesHelper.store.getInt(key, -1);
		if (envIndex == -1) {
			envIndex = (AppContextProvider.current().flags & 1) <= 0 ? EnvironmentConfig.SIT.ordinal() : EnvironmentConfig.PROD.ordinal();
		}
		EnvironmentConfig env = EnvironmentConfig.fromIndex(envIndex);
		boolean isProductionEnv = false;

		// An index that maps to no environment leaves env null and counts as non-production.
		if (env != null) {
			switch (env) {
				case PRKOG:
				case PSUP:
				case PROD:
				case WSDC:
					isProductionEnv = true;
					break;
				default:
					isProductionEnv = false;
			}
		}

		String brandId = isProductionEnv? "YOUR_PROD_BRAND_ID" : "YOUR_TEST_BRAND_ID";
		String packageName = "com.example.mobileapp";

		// The ".test" suffix is removed before ".beta". Production keeps the stripped name, and
		// every other environment appends ".test". Here "com.example.mobileapp" has neither
		// suffix, so non-production gives "com.example.mobileapp.test".
		packageName = isProductionEnv?
				StringUtils.removeSuffix(StringUtils.removeSuffix(packageName, ".test"), ".beta") :
				StringUtils.removeSuffix(StringUtils.removeSuffix(packageName, ".test"), ".beta") + ".test";

		String appInstallId = isProductionEnv? "YOUR_PROD_APP_INSTALL_ID" : "YOUR_TEST_APP_INSTALL_ID";

		String key1 = brandId;
		String key2 = packageName;
		String key3 = appInstallId;

		return new LiveChatInitAttributes(key1, key2, key3);
	}

	// Rethrows as is, also checked exceptions the interface method does not declare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
