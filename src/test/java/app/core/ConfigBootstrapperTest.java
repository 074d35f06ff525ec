/*
 * Tests how ConfigBootstrapper loads a plist configuration, both from a file in the app's files
 * directory and from a local HTTP back end reached through the JVM proxy properties. setUp
 * registers fresh Logger, Preferences, EnvironmentProvider and HTTP client implementations in
 * CommonsRegistry and nulls the static holders, so no test sees preferences or config cached by
 * another. It then starts the back end and points http.proxyHost and http.proxyPort at it;
 * tearDown clears both properties and closes the back end. fetch adds a listener and waits for the
 * first ConfigRemoteStatus, which tells a downloaded config (UPDATED) apart from one the server
 * reports unchanged (IGNORED).
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.config.event.ConfigRemoteStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.bank.BankBackEnd;

@RunWith(RobolectricTestRunner.class)
public class ConfigBootstrapperTest {

    /**
     * A flat plist dictionary holding a boolean, strings and an integer; the tests read each key
     * by its plain name through getBoolean, getString and getInt.
     */
    private static final String CONFIG_V1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>killAppVersion</key><false/>"
            + "<key>update.friendly</key><string>disabled</string>"
            + "<key>logon.uplift</key><string>enabled</string>"
            + "<key>kCompassServiceDomain</key><string>compass.brandthree.example</string>"
            + "<key>kMSiteURL</key><string>/mobile/home</string>"
            + "<key>airport.polling.timeout</key><integer>90</integer>"
            + "</dict></plist>";

    /**
     * Identical except that "<string>disabled</string>" becomes enabled; only update.friendly has
     * that value, so it is the single key that tells V1 from V2.
     */
    private static final String CONFIG_V2 = CONFIG_V1.replace("<string>disabled</string>", "<string>enabled</string>");

    private Application application;
    private BankBackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // This logger accepts every message as loggable but discards all of them.
        CommonsRegistry.INSTANCE.register(Logger.class, new Logger() {
            @Override
            public boolean isLoggable(Object callingInstance) {
                return true;
            }

            @Override
            public void log(Object callingInstance, String str) {
            }
        });
        CommonsRegistry.INSTANCE.register(Preferences.class, new DefaultPreferencesProvider());
        CommonsRegistry.INSTANCE.register(EnvironmentProvider.class, new EnvironmentProvider() {
            @Override
            public String getEnvironment() {
                // "sit" is the environment that the back end is seeded for by putConfig("sit",
                // ...) in the tests.
                return "sit";
            }

            @Override
            public String getEnvironmentName() {
                return "SIT";
            }

            @Override
            public String getDeviceId() {
                return "";
            }

            @Override
            public boolean isResponseWrappingEnabled() {
                return false;
            }
        });
        // The client factory is registered along with the other providers, before any
        // ConfigBootstrapper is created.
        CommonsRegistry.INSTANCE.register(ClientFactoryBase.class, HttpClientFactory.create());
        // The static holders are nulled so that nothing cached by an earlier test in the same JVM
        // carries over.
        LoggerHolder.GLOBAL_LOGGER = null;
        LoggerHolder.logger = null;
        PreferencesHolder.store = null;
        PreferencesHelper.preferences = null;
        PreferencesHelper.store = null;
        ConfigHolder2.provider = null;
        // A test (non-production) build: the config comes from TEST_CONFIG_URL.
        AppContextProvider.setFlags((byte) 0);

        // The app reaches the config host through the HTTP proxy setting, here the stand-in.
        backEnd = BankBackEnd.start();
        // Set after start(), because the host and port are known only once the back end runs.
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM do not send HTTP through a closed back end.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backEnd.close();
    }

    @Test
    public void savedConfigIsParsedIntoFlatKeys() throws Exception {
        // The first-time flag is set to true before the file is written and refreshed; the restart
        // in the next test uses the same step.
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_INIT_LOCAL_CONFIG_FIRST_TIME, true);
        // The name comes from ConfigFileNames, so it is the file the bootstrapper reads.
        try (FileOutputStream out = new FileOutputStream(new File(application.getFilesDir(), ConfigFileNames.getConfigFileName()))) {
            out.write(CONFIG_V1.getBytes(StandardCharsets.UTF_8));
        }

        ConfigBootstrapper config = new ConfigBootstrapper(application);
        // refresh() is called with no listener or wait, so the values must be in place when it
        // returns.
        config.refresh();

        // The default is true, so false proves that the plist's <false/> was read.
        assertFalse(config.getBoolean("killAppVersion", true));
        assertEquals("disabled", config.getString("update.friendly"));
        assertEquals("compass.brandthree.example", config.getString("kCompassServiceDomain"));
        assertEquals("/mobile/home", config.getString("kMSiteURL"));
        // The default is -1, so 90 proves that the <integer> element was parsed.
        assertEquals(90, config.getInt("airport.polling.timeout", -1));
    }

    @Test
    public void remoteConfigReplacesTheSavedOne() throws Exception {
        // Seeds the back end with V2 for the sit environment, so an UPDATED result is visible as
        // "enabled".
        backEnd.putConfig("sit", "bsa", CONFIG_V2);
        ConfigBootstrapper config = new ConfigBootstrapper(application);

        assertEquals(ConfigRemoteStatus.UPDATED, fetch(config));
        assertEquals("enabled", config.getString("update.friendly"));

        // The download was saved: the next start loads it.
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_INIT_LOCAL_CONFIG_FIRST_TIME, true);
        // A new instance fetches nothing, so only the file saved by the download can supply
        // "enabled".
        ConfigBootstrapper restarted = new ConfigBootstrapper(application);
        restarted.refresh();
        assertEquals("enabled", restarted.getString("update.friendly"));
    }

    @Test
    public void unchangedRemoteConfigIsIgnored() throws Exception {
        backEnd.putConfig("sit", "bsa", CONFIG_V2);
        ConfigBootstrapper config = new ConfigBootstrapper(application);
        assertEquals(ConfigRemoteStatus.UPDATED, fetch(config));

        // Asked again with If-Modified-Since from the first fetch: 304, nothing changes.
        assertEquals(ConfigRemoteStatus.IGNORED, fetch(config));
        assertEquals("enabled", config.getString("update.friendly"));
    }

    @Test
    public void unchangedRemoteConfigIsIgnoredOutsideGmt() throws Exception {
        // The default zone is saved and restored in finally, so other tests keep it even if an
        // assertion fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Repeats both fetches with a default zone other than GMT; the second must still be
            // IGNORED, so the date sent must not depend on the local zone.
            unchangedRemoteConfigIsIgnored();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static ConfigRemoteStatus fetch(ConfigBootstrapper config) throws InterruptedException {
        // Capacity one is enough, because only the first status is read.
        BlockingQueue<ConfigRemoteStatus> statuses = new ArrayBlockingQueue<>(1);
        // No explicit fetch call is made: the status must arrive after the listener is added.
        config.addListener(statuses::add);
        // Waits up to 20 seconds; poll returns null on timeout, and the assertion then fails with
        // its message.
        ConfigRemoteStatus status = statuses.poll(20, TimeUnit.SECONDS);
        assertTrue("no status reported", status != null);
        return status;
    }
}
