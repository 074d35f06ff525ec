/*
 * Checks which published broadcast message becomes the single tile on the launch screen's home
 * tab. Before each test a fresh local back end starts, and the app reaches it through the JVM HTTP
 * proxy properties. After publishing messages, each test calls homeTiles, which drives the splash
 * and launch activities and waits for background work, then reads the tile container. Setup and
 * teardown must pair: the proxy properties are set after the back end starts and are cleared
 * before it closes.
 */
package org.qualaro.bank.tile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.PreferencesHelper;
import app.core.Preferences;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.launch.ui.activity.SplashActivity;
import org.qualaro.bank.launch.ui.fragment.TabItem;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.bank.BankBackEnd;
import standin.bank.ContentEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BroadcastTileTest {

    /**
     * A new instance starts for each test. Its host and port feed the proxy properties, and its
     * URL becomes the custom banking host.
     */
    private BankBackEnd backEnd;
    /**
     * Set by homeTiles, so a test can read the activities the launch screen starts after a tile is
     * clicked.
     */
    private LaunchActivity launch;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BankBackEnd.start();
        // Routing plain HTTP through the back end's host and port lets the app's requests reach it
        // without changing their URLs.
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
    }

    @After
    public void stopBackEnd() {
        // Cleared so that a later test does not inherit a proxy pointing at a server that has been
        // closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backEnd.close();
    }

    /** Starts the program up to the launch screen, on the stub environment (the stand-in), and returns its home tab's tiles. */
    private ViewGroup homeTiles() throws InterruptedException {
        // These values are in place before the splash activity is built, so they are what it reads
        // from its first lifecycle call.
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, true);
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN, true);
        PreferencesHelper.putString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION, "PIN");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 100 times at 50 ms each (about 5 s), draining main-looper tasks each time.
        // If the splash never finishes, the loop just ends and the next started activity is read
        // anyway.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent toLaunch = shadowOf(splash).getNextStartedActivity();
        Preferences preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST, backEnd.getUrl().replaceAll("/$", ""));

        launch = Robolectric.buildActivity(LaunchActivity.class, toLaunch).setup().get();
        ViewGroup tiles = launch.getSupportFragmentManager().findFragmentByTag(TabItem.HOME.name())
                .requireView().findViewById(R.id.tiles_container);
        // Waits up to 200 × 50 ms (about 10 s) until the shared parallel executor has no running
        // task and an empty queue. The cast requires the service to be a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Concurrency.INSTANCE.getParallelExecutorService();
        for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        // Background results may be posted to the main thread, so the looper is drained once more
        // before the tiles are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return tiles;
    }

    @Test
    public void theMatchingMessageBecomesTheHomeTabsTile() throws Exception {
        // Three messages are published. The first targets IOS_PHONE only, the second carries
        // platform, brand, version list, the number 21 and this device's manufacturer, and the
        // third has no filters. Exactly one tile showing the second means the first was skipped
        // and the later match was dropped.
        ContentEndpoints.of(backEnd).publishBroadcasts(
                ContentEndpoints.message("For iPhones", "Not for this device", "https://www.brandthree.example/ios",
                        Collections.singletonList("IOS_PHONE"), null, null, null, null, null),
                ContentEndpoints.message("Outage tonight", "Transfers pause from 1am", "https://www.brandthree.example/outage",
                        Collections.singletonList("ANDROID_PHONE"), Collections.singletonList("BSA"), Arrays.asList("9.48", "9.49"),
                        21, null, Collections.singletonList(Build.MANUFACTURER)),
                ContentEndpoints.message("Second match", "Only the first match is shown", null, null, null, null, null, null, null));

        ViewGroup tiles = homeTiles();
        assertEquals(1, tiles.getChildCount());
        assertEquals("Outage tonight", ((TextView) tiles.getChildAt(0).findViewById(R.id.tile_title)).getText().toString());
        assertEquals("Transfers pause from 1am", ((TextView) tiles.getChildAt(0).findViewById(R.id.tile_message)).getText().toString());
        // Clicking the tile makes the launch activity start an ACTION_VIEW intent whose data is
        // the message's link.
        tiles.getChildAt(0).performClick();
        Intent opened = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.brandthree.example/outage", opened.getDataString());
    }

    @Test
    public void noMatchingMessageGivesNoTile() throws Exception {
        // One message is limited to version 9.10 and one to brand STG. The test expects neither to
        // match, so the container ends with no children.
        ContentEndpoints.of(backEnd).publishBroadcasts(
                ContentEndpoints.message("Old app", "Please update", null, null, null, Collections.singletonList("9.10"), null, null, null),
                ContentEndpoints.message("Other bank", "Not this brand", null, null, Collections.singletonList("STG"), null, null, null, null));

        assertEquals(0, homeTiles().getChildCount());
    }
}
