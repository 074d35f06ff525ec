package org.qualaro.bank.launch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.PreferencesHelper;

import com.google.android.material.tabs.TabLayout;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.launch.ui.fragment.TabItem;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.rsa.activity.RSASecurityPrimerActivity;
import org.qualaro.bank.welcome.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.bank.BankBackEnd;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private BankBackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BankBackEnd.start();
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
    }

    @After
    public void stopBackEnd() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backEnd.close();
    }

    /** Starts the launcher and returns it once the remote config answered and it routed or stopped. */
    private SplashActivity startSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 100 && !splash.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void coldStartShowsTheDisclaimerOnceAndAgreeGoesOn() throws Exception {
        Intent toDisclaimer = shadowOf(startSplash()).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), toDisclaimer.getComponent().getClassName());

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, toDisclaimer).setup().get();
        disclaimer.findViewById(R.id.agreeAndContinueButton).performClick();
        assertTrue(PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, false));
        assertEquals(RSASecurityPrimerActivity.class.getName(), next(disclaimer));
        assertTrue(disclaimer.isFinishing());

        assertEquals(RSASecurityPrimerActivity.class.getName(), next(startSplash()));
    }

    @Test
    public void declineLeavesTheApp() throws Exception {
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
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
        backEnd.putConfig("prod", "bsa", BankBackEnd.DEFAULT_CONFIG.replace("<dict>",
                "<dict><key>killAppVersion</key><string>9.49</string>"));
        SplashActivity splash = startSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(splash.getString(R.string.kill_switch_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertNull(next(splash));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void friendlyUpdateLaterGoesOnAndTabsSwitch() throws Exception {
        backEnd.putConfig("prod", "bsa", BankBackEnd.DEFAULT_CONFIG.replace("<string>disabled</string>", "<string>enabled</string>"));
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, true);
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN, true);
        PreferencesHelper.putString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION, "PIN");
        Intent toLaunch = shadowOf(startSplash()).getNextStartedActivity();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, toLaunch).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(launch.getString(R.string.later), later.getText().toString());
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!launch.isFinishing());

        TabLayout tabs = launch.findViewById(R.id.tabs_layout);
        assertEquals(TabItem.values().length, tabs.getTabCount());
        tabs.getTabAt(TabItem.CONTACT_US.ordinal()).select();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = launch.getSupportFragmentManager().findFragmentByTag(TabItem.CONTACT_US.name())
                .requireView().findViewById(R.id.tab_title);
        assertEquals(launch.getString(R.string.tab_contact_us), title.getText().toString());

        LaunchActivity.Launcher.relaunch(launch);
        Intent relaunch = shadowOf(launch).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
