package org.banksa.bank;

import app.core.AccessibilityLoggerHolder;
import app.core.BankApplication;
import app.core.ChatUtil;
import app.core.ConfigHolder;
import app.core.ConfigHolder2;
import app.core.ConfigProviderHolder;
import app.core.EnvironmentHolder;
import app.core.EventBusHolder;
import app.core.LoggerHolder;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.PreferencesHolder;
import app.core.RsaDataHolder;
import app.core.SharedPreferencesProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

import standin.bank.BankBackEnd;

/**
 * The manifest's application, started from the state an earlier remote config fetch leaves: the
 * bundled config that a first run reads cannot be read (its reflective names come from empty
 * tables), so the stand-in's config is saved for the environment and the first-run flag is set.
 * Each test starts a new application in the same process, so the static holders, which still
 * point at the last one's services, start empty again.
 */
public class SeededBankApplication extends BankApplication {
    @Override
    public void onCreate() {
        // Work still running from the last test may look the preferences up again: it finds this application's.
        SharedPreferencesProvider preferences = new SharedPreferencesProvider(this);
        CommonsRegistry.INSTANCE.register(Preferences.class, preferences);
        LoggerHolder.logger = LoggerHolder.GLOBAL_LOGGER = LoggerHolder.INSTANCE = LoggerHolder.instance = null;
        PreferencesHelper.store = PreferencesHelper.preferences = PreferencesHelper.instance = null;
        PreferencesHolder.store = null;
        ConfigHolder.config = ConfigHolder.instance = ConfigHolder.INSTANCE = null;
        ConfigHolder2.provider = null;
        EnvironmentHolder.environment = null;
        EventBusHolder.bus = null;
        RsaDataHolder.provider = null;
        ConfigProviderHolder.provider = null;
        AccessibilityLoggerHolder.accessibilityLogger = null;
        // The local broadcasts and the chat's listeners start with none: a screen that the last test left open does not hear this test's.
        try {
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field chatListeners = ChatUtil.class.getDeclaredField("listeners");
            chatListeners.setAccessible(true);
            ((List<?>) chatListeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!preferences.getBoolean(DefaultSharedPrefConstants.KEY_INIT_LOCAL_CONFIG_FIRST_TIME, false)) {
            File saved = new File(getFilesDir(), EnvironmentConfig.PROD.getConfigFile());
            try (FileOutputStream out = new FileOutputStream(saved)) {
                out.write(BankBackEnd.DEFAULT_CONFIG.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            preferences.putBoolean(DefaultSharedPrefConstants.KEY_INIT_LOCAL_CONFIG_FIRST_TIME, true);
        }
        super.onCreate();
    }
}
