/*
 * Covers the RSA security primer's permission flow, the welcome screen's logon, register and link
 * handling, and the environment selection screen. Each test builds an activity under Robolectric
 * and acts through its views, dialogs or permission results. It then checks the next started
 * activity, its request code, or text shown on screen. clickPositive presses the positive button
 * of the latest AlertDialog and drains the main looper so the click's work runs. The second primer
 * test builds the primer twice and relies on the first instance having recorded that it was shown.
 */
package org.qualaro.bank.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.PreferencesHelper;
import app.core.SecurityNumberManager;

import com.dorrifen.banking.session.stg.constant.LogonType;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.dev.EnvironmentSelectionActivity;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.rsa.activity.RSASecurityPrimerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndPrimerTest {

    /**
     * The latest dialog is cast to the appcompat AlertDialog, so a different dialog type throws
     * ClassCastException.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void primerAsksForLocationAndPhoneAndADenialLeadsToTheSettings() {
        RSASecurityPrimerActivity primer = Robolectric.buildActivity(RSASecurityPrimerActivity.class).setup().get();
        // Without grants, continue requests fine location, coarse location and phone state
        // together, in that order.
        primer.findViewById(R.id.continue_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(primer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // With all three denied, the dialog's positive button starts an activity for a result with
        // request code 145.
        primer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        clickPositive();
        assertEquals(145, shadowOf(primer).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void primerWithPermissionsOffersBackgroundLocationOnceThenGoesOn() {
        // Granted before the primer is built, so the dialog is already up after setup and its
        // positive button starts request code 122.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        RSASecurityPrimerActivity primer = Robolectric.buildActivity(RSASecurityPrimerActivity.class).setup().get();
        clickPositive();
        assertEquals(122, shadowOf(primer).getNextStartedActivityForResult().requestCode);

        // After the first primer, KEY_IS_RSA_PRIMER_SHOWN is true, so a second primer starts
        // WelcomeActivity and finishes at once.
        primer = Robolectric.buildActivity(RSASecurityPrimerActivity.class).setup().get();
        assertTrue(PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN, false));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(primer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(primer.isFinishing());
    }

    @Test
    public void welcomeLogOnStartsTheWelcomeLogonAndAsksForNotifications() {
        // The welcome screen requests POST_NOTIFICATIONS during setup.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);

        // Logon starts request code 211, carrying a LogonRequestData extra whose logon type is
        // WELCOME.
        welcome.findViewById(R.id.logon_button).performClick();
        ShadowActivity.IntentForResult logon = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(211, logon.requestCode);
        LogonRequestData data = (LogonRequestData) logon.intent.getSerializableExtra(SecurityNumberManager.EXTRA_LOGON_REQUEST);
        assertEquals(LogonType.WELCOME, data.getLogonType());
    }

    @Test
    public void welcomeRegisterOpensTheRegistrationPageAndOfflineShowsTheError() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Clears anything started during creation, so the next started activity comes from the
        // click.
        shadowOf(welcome).clearNextStartedActivities();
        welcome.findViewById(R.id.register_button).performClick();
        // While online, the register button starts an activity whose data is the registration page
        // URI.
        assertEquals(Uri.parse("https://banking.brandthree.example/mobile/register"),
                shadowOf(welcome).getNextStartedActivity().getData());

        // With no active network and the default network inactive, a second click starts nothing
        // and shows the no_internet_connection text.
        ConnectivityManager connectivity = (ConnectivityManager) welcome.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        welcome.findViewById(R.id.register_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(shows(welcome.getWindow().getDecorView(), welcome.getString(R.string.no_internet_connection)));
    }

    @Test
    public void environmentScreenFinishesAsItIsWritten() {
        // After setup the environment selection activity is already finishing.
        assertTrue(Robolectric.buildActivity(EnvironmentSelectionActivity.class).setup().get().isFinishing());
    }

    /**
     * Uses the same depth-first text search as showsText in MobileBankingV3ActivityTest.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void welcomeSendsAConnectLinkToTheLaunchScreen() {
        // An ACTION_VIEW link given at creation changes what logon does. The link's data goes to
        // LaunchActivity and the welcome screen finishes, instead of starting request 211.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://brandthree.example/app/native/connect/intent/42"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        shadowOf(welcome).clearNextStartedActivities();
        welcome.findViewById(R.id.logon_button).performClick();
        Intent launch = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(link.getData(), launch.getData());
        assertTrue(welcome.isFinishing());
    }
}
