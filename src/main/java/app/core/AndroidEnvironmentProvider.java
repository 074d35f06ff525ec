/*
 * Supplies app-wide configuration and device data from the Android runtime: build flags, package
 * version, device and install identifiers, user agent, environment, and fixed brand and locale
 * values. The constructor reads the debuggable flag and the version once. On non-production builds
 * it also seeds the default shared preferences with test settings that isSslIgnored and
 * isHttpDebugEnabled later read. Identifier and risk values come from a Preferences store that is
 * fetched lazily from CommonsRegistry into a static holder shared with other classes, so a
 * Preferences implementation must be registered before those methods run.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dorrifen.banking.android.commons.preferences.Keys;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.services.Environment;

import org.qualaro.bank.config.EnvironmentConfig;

import java.util.Locale;
import java.util.UUID;

public class AndroidEnvironmentProvider implements ConfigProvider, RsaDataProvider {

    private static final String LOG_TAG = "AndroidEnvironmentProvider";
    /**
     * These stay empty when the package lookup fails, so getVersionName, getVersionCode and
     * getUserAgent then carry an empty version.
     */
    private String versionName = "";
    private String versionCode = "";

    private Application application;
    /**
     * Set once in the constructor and negated by isProduction, so every debuggable build counts as
     * non-production and takes the test-preference paths.
     */
    private boolean debuggable;

    public AndroidEnvironmentProvider(Application application) {
        this.application = application;

        // Determine whether the app is debuggable or not
        debuggable = (0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = info.versionName;
            // versionCode is an int, so a code of 42 becomes the string "42".
            versionCode = Integer.toString(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            if (LoggerHolder.logger == null) {
                // The logger is looked up on first use and cached in a static holder shared across
                // classes; the same lazy check guards every holder used in these files.
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(LOG_TAG, "Failed to resolve package name", e);
        }

        if (!isProduction()) {
            // The name matches the app's default shared preferences file, so test settings written
            // through the default preferences are the ones read here.
            String appPrefs = application.getPackageName() + "_preferences";
            SharedPreferences preferences =
                    application.getSharedPreferences(appPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            boolean modified = false;
            // Only missing keys get a default, so values a tester already chose survive restarts;
            // commit writes synchronously and runs only when at least one key was added.
            if (!preferences.contains("test_env")) {
                editor.putString("test_env", Environment.PROD.name());
                modified = true;
            }
            if (!preferences.contains("test_ignore_ssl")) {
                editor.putBoolean("test_ignore_ssl", false);
                modified = true;
            }
            if (!preferences.contains("test_debug_http")) {
                editor.putBoolean("test_debug_http", false);
                modified = true;
            }
            if (modified) editor.commit();
        }
    }

    @Override
    public boolean isProduction() {
        return !debuggable;
    }

    @Override
    public String getDeviceId() {
        TelephonyManager manager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    @Override
    public final String getApplicationUniqueId() {
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        String appId = PreferencesHelper.store.getString(Keys.APPLICATION_UNIQUE_ID);

        if (appId == null) {
            // A random UUID with its hyphens removed gives 32 hex characters; storing it makes
            // later calls return the same id for as long as the stored key remains.
            appId = UUID.randomUUID().toString().replaceAll("-", "");
            if (PreferencesHelper.store == null) {
                PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.store.putString(Keys.APPLICATION_UNIQUE_ID, appId);
        }

        return appId;
    }

    @Override
    public boolean isRooted() {
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // Reads a stored flag and returns false when it was never set; no root check happens in
        // this method.
        return PreferencesHelper.store.getBoolean(Keys.PREF_IS_ROOTED, false);
    }

    @Override
    public boolean isSslIgnored() {
        if (!isProduction()) {
            final String appPrefs = application.getPackageName() + "_preferences";
            SharedPreferences preferences =
                    application.getSharedPreferences(appPrefs, Context.MODE_PRIVATE);
            // On a non-production build the ignore-SSL preference only decides when the chosen
            // test environment is PROD; any other environment returns true, and production builds
            // always get false.
            Environment env = Environment.fromName(preferences.getString("test_env", ""));
            if (env == Environment.PROD) {
                return preferences.getBoolean("test_ignore_ssl", false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isHttpDebugEnabled() {
        // Production builds always get false; otherwise the seeded or tester-set flag decides.
        if (!isProduction()) {
            final String appPrefs = application.getPackageName() + "_preferences";
            SharedPreferences preferences =
                    application.getSharedPreferences(appPrefs, Context.MODE_PRIVATE);
            return preferences.getBoolean("test_debug_http", false);
        }
        return false;
    }

    @Override
    public final String getVersionName() {
        return versionName;
    }

    @Override
    public final String getVersionCode() {
        return versionCode;
    }

    @Override
    public String getUserAgent() {
        // Builds the fixed prefix, a slash and the version name, then with no space a
        // parenthesised list of OS release, manufacturer, model and default-locale language; for
        // example version 5.1 on release 13 in English ends in "/5.1(Android; 13; <manufacturer>;
        // <model>; en)".
        return "Banking-WBC/" + versionName + "(Android; " + Build.VERSION.RELEASE + "; " +
                Build.MANUFACTURER + "; " + Build.MODEL + "; " + Locale.getDefault().getLanguage()
                + ")";
    }

    @Override
    public String getDeviceFingerPrint() {
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.store.getStringOrDefault(Keys.DEVICE_FINGER_PRINT, "");
    }

    @Override
    public String getRsaCustomFactor() {
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.store.getStringOrDefault(Keys.RSA_PRM_CUSTOM_FACT, "");
    }

    @Override
    public String getDevicePrint() {
        // Both print getters read the same stored values as getDeviceFingerPrint and
        // getRsaCustomFactor, and fall back to the same defaults when the keys are unset.
        return getDeviceFingerPrint();
    }

    @Override
    public String getCustomFact() {
        return getRsaCustomFactor();
    }

    @Override
    public String getEnvironment() {
        // Locale.ROOT makes the lowercasing independent of the device locale, so an enum name such
        // as PROD always becomes prod.
        return EnvironmentConfig.getCurrentEnvironment().name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getEnvironmentName() {
        return EnvironmentConfig.getCurrentEnvironment().name();
    }

    @Override
    public boolean isResponseWrappingEnabled() {
        // Responses may come gzip-encoded; the wrapping stream reads either form.
        return true;
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public String getBrandName() {
        return "WBC";
    }


    @Override
    public final String getClientId() {
        // Joins the fixed client prefix and getBrandName() with a hyphen, so any override of
        // getBrandName also changes this id.
        return String.format("%s-%s", "Android-MobBank", getBrandName());
    }

    @Override
    public final Locale getLocale() {
        // Fixed to English-Australia whatever the device locale is, unlike getUserAgent, which
        // reports the device language.
        return new Locale("en", "AU");
    }
}
