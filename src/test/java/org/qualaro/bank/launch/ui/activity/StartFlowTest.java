package org.qualaro.bank.launch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ModelRegistry;
import app.core.PreferencesHelper;
import app.core.SessionStore;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccountSettings;

import com.google.android.material.tabs.TabLayout;

import org.banksa.bank.R;
import org.banksa.bank.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.akamai.AkamaiErrorActivity;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.launch.ui.fragment.TabItem;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.profile.ProfileActivity;
import org.qualaro.bank.quickbalance.QuickBalanceStandIn;
import org.qualaro.bank.quickbalance.QuickBalanceTest;
import org.qualaro.bank.rsa.activity.RSASecurityPrimerActivity;
import org.qualaro.bank.welcome.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.bank.BankBackEnd;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Started fresh in startBackEnd and closed in stopBackEnd, so no config or blocking rule
     * carries over between tests.
     */
    private BankBackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BankBackEnd.start();
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
    }

    @After
    public void stopBackEnd() {
        // These properties are process-wide, so they are cleared before the back end closes;
        // otherwise a later test in the same JVM would route through a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backEnd.close();
    }

    /** Starts the launcher and returns it once the remote config answered and it routed or stopped. */
    private SplashActivity startSplash() throws InterruptedException {
        // setup() runs create, start and resume. The loop then allows up to 100 rounds of 50 ms,
        // about 5 s, because the answer arrives off the main thread. Each round idles the main
        // looper so posted callbacks run. It stops early once the launcher finishes or a dialog
        // appears; if neither happens, the activity is still returned and the caller's assertions
        // decide.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 100 && !splash.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // yields the following start or null. Null here means nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs the launcher for a customer past the disclaimer and primer with a quick logon; returns its intent for the launch screen. */
    private Intent toLaunchScreen() throws InterruptedException {
        // These are the three settings that routesPastTheDisclaimerByWhatWasShownAndSetUp shows
        // leading to LaunchActivity rather than the disclaimer, primer or welcome screen.
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, true);
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN, true);
        PreferencesHelper.putString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION, "PIN");
        return shadowOf(startSplash()).getNextStartedActivity();
    }

    @Test
    public void coldStartShowsTheDisclaimerOnceAndAgreeGoesOn() throws Exception {
        // With no preferences set, a cold start goes to the disclaimer.
        Intent toDisclaimer = shadowOf(startSplash()).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), toDisclaimer.getComponent().getClassName());

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, toDisclaimer).setup().get();
        // Agreeing stores the shown flag, starts the primer and finishes the disclaimer. The last
        // startSplash proves a second launch skips the disclaimer and goes straight to the primer.
        disclaimer.findViewById(R.id.agreeAndContinueButton).performClick();
        assertTrue(PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, false));
        assertEquals(RSASecurityPrimerActivity.class.getName(), next(disclaimer));
        assertTrue(disclaimer.isFinishing());

        assertEquals(RSASecurityPrimerActivity.class.getName(), next(startSplash()));
    }

    @Test
    public void declineLeavesTheApp() throws Exception {
        // Built without an intent because the decline path reads none.
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        // Declining only finishes the screen; no activity is started, so next returns null.
        disclaimer.findViewById(R.id.declineAndCloseAppButton).performClick();
        assertTrue(disclaimer.isFinishing());
        assertNull(next(disclaimer));
    }

    @Test
    public void routesPastTheDisclaimerByWhatWasShownAndSetUp() throws Exception {
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, true);
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN, true);
        assertEquals(WelcomeActivity.class.getName(), next(startSplash()));

        PreferencesHelper.putString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION, "PIN");
        assertEquals(LaunchActivity.class.getName(), next(startSplash()));
    }

    @Test
    public void killSwitchStopsTheStartWithTheUpdateDialog() throws Exception {
        // The key is inserted right after the opening dict tag of the config served for "prod" and
        // "bsa". With it, the launcher shows the kill switch dialog and starts nothing.
        backEnd.putConfig("prod", "bsa", BankBackEnd.DEFAULT_CONFIG.replace("<dict>",
                "<dict><key>killAppVersion</key><string>9.49</string>"));
        SplashActivity splash = startSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(splash.getString(R.string.kill_switch_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertNull(next(splash));

        // The looper is idled after the click so its posted work runs. The positive button then
        // starts an ACTION_VIEW intent and finishes the launcher.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void friendlyUpdateLaterGoesOnAndTabsSwitch() throws Exception {
        // String.replace switches every disabled string value in the default config to enabled.
        // With this config, the launch screen shows a dialog whose negative button reads later.
        backEnd.putConfig("prod", "bsa", BankBackEnd.DEFAULT_CONFIG.replace("<string>disabled</string>", "<string>enabled</string>"));
        Intent toLaunch = toLaunchScreen();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, toLaunch).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(launch.getString(R.string.later), later.getText().toString());
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing later dismisses the dialog without finishing the screen, so the tabs stay
        // usable.
        assertTrue(!launch.isFinishing());

        TabLayout tabs = launch.findViewById(R.id.tabs_layout);
        assertEquals(TabItem.values().length, tabs.getTabCount());
        // The tab index is the TabItem ordinal and the fragment tag is its name; that is how the
        // selected tab's fragment is found.
        tabs.getTabAt(TabItem.CONTACT_US.ordinal()).select();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = launch.getSupportFragmentManager().findFragmentByTag(TabItem.CONTACT_US.name())
                .requireView().findViewById(R.id.tab_title);
        assertEquals(launch.getString(R.string.tab_contact_us), title.getText().toString());

        // relaunch must start LaunchActivity again with FLAG_ACTIVITY_CLEAR_TOP set.
        LaunchActivity.Launcher.relaunch(launch);
        Intent relaunch = shadowOf(launch).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * NATIVE graphics mode draws real pixels, so the screenshot can be sampled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomeTabsMenuIconShowsAndOpensProfile() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, toLaunchScreen()).setup().get();
        // Idling 500 ms lets layout and delayed drawing settle before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap screen = Start.screenshot(launch.getWindow().getDecorView(), new File("target/screenshots/launch_home.png"));
        ActionMenuView menu = null;
        Toolbar toolbar = launch.findViewById(R.id.toolbar);
        // The loop keeps the last ActionMenuView among the toolbar's children; the icon checked is
        // that menu's last child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            menu = toolbar.getChildAt(i) instanceof ActionMenuView ? (ActionMenuView) toolbar.getChildAt(i) : menu;
        }
        View icon = menu.getChildAt(menu.getChildCount() - 1);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        int darkPixels = 0;
        // This counts pixels inside the icon's window bounds whose red channel is below 128. A
        // black pixel, with red 0, counts; one such pixel is enough to show the icon is drawn
        // darker than the toolbar.
        for (int x = at[0]; x < at[0] + icon.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + icon.getHeight(); y++) {
                darkPixels += Color.red(screen.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        assertTrue("the menu icon stands out from the white toolbar", darkPixels > 0);

        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The overflow opens as a popup window whose content is a ListView of MenuItems. Item 0
        // must be the profile entry, and clicking it starts ProfileActivity.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(launch.getString(R.string.profile_menu), ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
        items.performItemClick(null, 0, 0);
        assertEquals(ProfileActivity.class.getName(), next(launch));
    }

    @Test
    public void threeBalancesStayBelowTheHomeTabsTitle() throws Exception {
        Intent toLaunch = toLaunchScreen();
        QuickBalanceStandIn.prefs().putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        QuickBalanceStandIn.prefs().putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST, backEnd.getUrl().replaceAll("/$", ""));
        // A session opened on the back end is in the registry only while the three account
        // settings are registered. It is removed before the launch screen is built.
        ModelRegistry.put(SessionStore.class, new SessionStore(backEnd.getData().openSession("12345678").getBytes(SessionStore.CHARSET)));
        QuickBalanceTest.register(new QBAccountSettings(0, 0, 0, true, true, false, "456789"),
                new QBAccountSettings(1, 0, 0, true, false, false, "987654"), new QBAccountSettings(2, 0, 0, true, false, false, "1234"));
        ModelRegistry.remove(SessionStore.class);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, toLaunch).setup().get();
        RecyclerView tiles = launch.findViewById(R.id.quick_balance_list);
        // The wait is for three tiles, one per registered setting; the extra 500 ms lets layout
        // finish before positions are read.
        QuickBalanceTest.await(() -> tiles.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View title = launch.findViewById(R.id.tab_title);
        int[] titleAt = new int[2];
        int[] tilesAt = new int[2];
        title.getLocationInWindow(titleAt);
        tiles.getLocationInWindow(tilesAt);
        // In window coordinates, the tiles need nonzero height and a top at or below the bottom of
        // the tab title.
        assertTrue(tiles.getHeight() > 0 && titleAt[1] + title.getHeight() <= tilesAt[1]);
    }

    @Test
    public void aRequestTheEdgeBlocksOpensTheAkamaiScreenWithItsReference() throws Exception {
        // The back end blocks the config path and answers with the two given strings. The launcher
        // must then start AkamaiErrorActivity, whose reference text holds both.
        backEnd.block("/mobile/prod/bsa.xml", "18.9c03e2", "client-0417");
        SplashActivity splash = startSplash();
        Intent[] started = new Intent[1];
        // Polling is needed because the blocked answer arrives asynchronously. Each poll consumes
        // one started intent, so only the last one read is kept.
        QuickBalanceTest.await(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null
                && AkamaiErrorActivity.class.getName().equals(started[0].getComponent().getClassName()));
        AkamaiErrorActivity screen = Robolectric.buildActivity(AkamaiErrorActivity.class, started[0]).setup().get();
        String reference = ((TextView) screen.findViewById(R.id.akamai_error_reference)).getText().toString();
        assertTrue(reference, reference.contains("18.9c03e2") && reference.contains("client-0417"));
    }
}
