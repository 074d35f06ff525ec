/*
 * Listener that BankApplication hands to UpgradeManager. When the upgrade steps finish, it stores
 * the running version name as the last installed version and logs a completion message under
 * StartupContext's tag.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

final class UpgradeListener implements UpgradeManager.Listener {

  @Override
  public final void onUpgradeComplete(boolean success) {
    DefaultSharedPrefConstants versionNameKey = DefaultSharedPrefConstants.KEY_LAST_INSTALLED_VERSION_NAME;
    // The environment and preferences are fetched from CommonsRegistry only when the shared static
    // holders are still empty, as in BankApplication.
    if (EnvironmentHolder.environment == null) {
      EnvironmentHolder.environment = CommonsRegistry.INSTANCE.lookup(Environment.class);
    }
    String versionName = EnvironmentHolder.environment.getVersionName();
    if (PreferencesHelper.preferences == null) {
      PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
    }
    // Overwrites any earlier value, so the next start sees this version as the last installed one.
    PreferencesHelper.preferences.putString(versionNameKey, versionName);
    String message = " Upgrade complete - ".concat("true");
    if (LoggerHolder.logger == null) {
      LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
    }
    LoggerHolder.logger.debug(StartupContext.TAG, message);
  }

}
