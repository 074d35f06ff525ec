/*
 * End-to-end Robolectric tests of the logon flows, driven through the real activities and
 * fragments against a BankBackEnd: full-credential logon, quick logon set-up by password,
 * biometrics or PIN, the forgot menu, credential validation, logoff and session expiry. Before
 * each test a fresh back end is started, preferences and the HTTP proxy properties are pointed at
 * it, any SessionData is dropped, and a config file with forgotten-link URLs is written and
 * reloaded. After each test the proxies are cleared, a key store provider is removed and the back
 * end is closed. Helpers open LogonActivity from an intent or a logon type, fill in and submit
 * fields, and poll with waitFor while idling the main looper. webBanking plays the web banking
 * page by posting its form and handing the resulting cookies back.
 */
package org.qualaro.bank.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AndroidKeyStoreStandIn;
import app.core.ConfigFileNames;
import app.core.ConfigHolder;
import app.core.CustomerNumber;
import app.core.DeviceTrustCheck;
import app.core.FetchDataForFeaturePlugin;
import app.core.FullCredential;
import app.core.LogonResponse;
import app.core.ModelRegistry;
import app.core.PasswordCredential;
import app.core.PreferencesHelper;
import app.core.QuickLogonHelper;
import app.core.SecurityNumberCredential;
import app.core.SecurityNumberManager;
import app.core.SessionData;
import app.core.SessionManager;

import com.dorrifen.banking.android.logon.biometric.base.BiometricsTest;
import com.dorrifen.banking.android.logon.biometric.model.BiometricType;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.constant.LogonType;
import com.dorrifen.banking.session.stg.constant.RegistrationType;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.banksa.bank.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.activity.LogonActivity;
import org.qualaro.bank.logon.activity.QuickLogonSettingsActivity;
import org.qualaro.bank.logon.constant.ChangeLogonOption;
import org.qualaro.bank.logon.fragment.FullCredentialFragment;
import org.qualaro.bank.logon.fragment.PasswordFragment;
import org.qualaro.bank.logon.fragment.PasswordLogonSetupFragment;
import org.qualaro.bank.logon.fragment.PinFragment;
import org.qualaro.bank.logon.fragment.UpdatePinFragment;
import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.profile.ProfileActivity;
import org.qualaro.bank.profile.ProfileTest;
import org.qualaro.bank.web.ui.activity.MobileBankingV3Activity;
import org.qualaro.bank.web.ui.activity.MobileBankingV3ActivityTest;
import org.qualaro.bank.welcome.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.stggroup.reporter.SimplifiedLogoffReason;

import standin.bank.BankBackEnd;
import standin.bank.LogonEndpoints;

/**
 * Logon against the bank stand-in, from the welcome screen's logon button on. The app reaches the
 * stand-in under the brand's domain through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LogonTest {

    /**
     * Class name of the web banking screen, compared against the component of the intent started
     * after a successful logon.
     */
    private static final String WEB_BANKING = "org.qualaro.bank.web.ui.activity.MobileBankingV3Activity";
    /**
     * Custom banking-services host stored in preferences; the URLs the tests expect are built from
     * it plus a path.
     */
    private static final String HOST = "http://www.brandthree.example";

    private BankBackEnd backEnd;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        backEnd = BankBackEnd.start();
        Context app = RuntimeEnvironment.getApplication();
        // Grants READ_PHONE_STATE and fixes the device id, so any code that reads the telephony
        // device id gets a known value.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        // Selects the STUB environment by its ordinal; together with the custom host below, this
        // fixes where banking requests are addressed.
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        PreferencesHelper.preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST, HOST);
        // The standard Java HTTP proxy properties route plain http requests to the back end's own
        // host and port; stop clears them so later tests are not affected.
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
        // no session of an earlier test's logon
        ModelRegistry.remove(SessionData.class);
        // String.replace inserts the two forgotten-link keys after every "<dict>" in the default
        // config; their relative paths reappear as HOST plus path in the forgot-options test.
        String config = BankBackEnd.DEFAULT_CONFIG.replace("<dict>", "<dict>"
                + "<key>kFForgottenPwdURL</key><string>/mobile/forgot-password</string>"
                + "<key>kFForgottenCANURL</key><string>/mobile/forgot-can</string>");
        // The config is written to the app's files directory under the config file name, and
        // refresh reloads it so the inserted keys take effect for this test.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), ConfigFileNames.getConfigFileName()))) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
        ConfigHolder.config.refresh();
    }

    @After
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Removes any security provider named AndroidKeyStore, so a provider added by a biometric
        // test does not carry into the next test; removal returns silently when none is installed.
        Security.removeProvider("AndroidKeyStore");
        backEnd.close();
    }

    /** The logon screen as the welcome screen's logon button opens it. */
    private static LogonActivity logonFromWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.logon_button).performClick();
        // The welcome screen starts logon for a result, so the intent is taken from the for-result
        // queue and replayed into a new LogonActivity.
        Intent intent = shadowOf(welcome).getNextStartedActivityForResult().intent;
        return open(intent);
    }

    private static LogonActivity open(Intent intent) {
        // setup drives the activity through create, start and resume; idling afterwards runs
        // posted work such as fragment transactions.
        LogonActivity activity = Robolectric.buildActivity(LogonActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static LogonActivity open(LogonType type) {
        // Builds the logon request extra; the logon type chooses the flow, and the button text
        // resource is fixed for every caller.
        Intent intent = new Intent().putExtra(SecurityNumberManager.EXTRA_LOGON_REQUEST,
                new LogonRequestData.Builder().logonType(type).logonBtnTextRes(R.string.logon_to_services).build());
        return open(intent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times, idling the main looper before each check and sleeping 20 ms between
     * checks, so background work has about 300 × 20 = 6000 ms to finish before the test fails with
     * "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * The fragment currently in the logon container, which tells the tests which logon step is on
     * screen.
     */
    private static Fragment current(LogonActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.logon_container);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills in customer number, security number and password, then clicks logon; tests pass
     * secret12 to succeed and wrong123 to get the invalid-details dialog.
     */
    private static void logOnWithFullCredentials(LogonActivity activity, String password) {
        type(activity, R.id.can_number_ET, "12345678");
        type(activity, R.id.security_number_ET, "1234");
        type(activity, R.id.internet_password_ET, password);
        activity.findViewById(R.id.logon_button).performClick();
    }

    /**
     * Depth-first search like findByText, but contentEquals compares the CharSequence directly;
     * the loop condition re-checks ViewGroup, so leaf views skip the loop and return null.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return viewWithText(view, text) != null;
    }

    /** Web banking as the logon opened it; the test plays its page: the form POSTed, the cookies read. */
    private static MobileBankingV3Activity webBanking(Intent web) throws Exception {
        // Builds the activity from the logon's intent, fires onPageFinished for its url extra as
        // the WebView would, posts the page's form to the back end, and feeds the returned cookie
        // string to the JSICookieReceiver interface as the page script would.
        MobileBankingV3Activity activity = Robolectric.buildActivity(MobileBankingV3Activity.class, web).setup().get();
        Uri url = Uri.parse(web.getStringExtra("url"));
        WebView view = MobileBankingV3Activity.getWebView(activity);
        shadowOf(view).getWebViewClient().onPageFinished(view, url.toString());
        idle();
        // Example: a url extra of /mobile/home?SessionID=abc is posted to /mobile/home with the
        // body SessionID=abc; a URL without a query is posted with an empty body.
        String cookies = MobileBankingV3ActivityTest.postPage(url.buildUpon().clearQuery().toString(),
                url.getQuery() != null ? url.getQuery() : "");
        ((MobileBankingV3Activity.JsCookieReceiver) shadowOf(view).getJavascriptInterface("JSICookieReceiver")).cookieString(cookies);
        idle();
        return activity;
    }

    /** The welcome logon with its quick logon set-up switched on, up to the set-up's Use password. */
    private static LogonActivity setUpFromWelcome() throws InterruptedException {
        LogonActivity logon = logonFromWelcome();
        logOnWithFullCredentials(logon, "secret12");
        // The welcome logon leaves the set-up switch on, so a correct logon leads to the password
        // set-up step instead of finishing; callers then either wait for the finish or answer a
        // biometric prompt.
        waitFor(() -> current(logon) instanceof PasswordLogonSetupFragment);
        logon.findViewById(R.id.setup_action).performClick();
        idle();
        return logon;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks only the most recent dialog, and only while it is showing, by searching its decor
        // view for the text.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /** Full logon for a web banking logon, then quick-logon registration for the credential. */
    private void registerForQuickLogon(CredentialType type) throws InterruptedException {
        // Registration starts only after this logon activity finishes, that is, after the full
        // logon has produced a session.
        LogonActivity logon = open(LogonType.MOBILE_BANKING);
        logOnWithFullCredentials(logon, "secret12");
        waitFor(logon::isFinishing);
        // Filled by the success callback and polled by waitFor; a failure callback fails the test
        // with the error's text.
        final List<CredentialType> registered = new ArrayList<>();
        SecurityNumberManager.Companion.startRegistration(logon, type, RegistrationType.MOBILE, new QuickLogonHelper.Callback() {
            @Override
            public void onSuccess(CredentialType credentialType) {
                registered.add(credentialType);
            }

            @Override
            public void onFailure(com.dorrifen.banking.commons.model.SBGError error) {
                fail(String.valueOf(error));
            }
        });
        waitFor(() -> !registered.isEmpty());
    }

    @Test
    public void fullCredentialLogonOpensWebBankingWithASessionAtTheStandIn() throws Exception {
        LogonActivity logon = logonFromWelcome();
        // The welcome logon starts at the full-credential step.
        assertTrue(current(logon) instanceof FullCredentialFragment);
        // the welcome logon offers registration and, switched on, the quick logon set-up
        assertEquals(View.VISIBLE, logon.findViewById(R.id.registration_link_layout).getVisibility());
        logon.findViewById(R.id.registration_link_layout).performClick();
        // The registration link opens the configured host's /mobile/register page.
        assertEquals(HOST + "/mobile/register",
                shadowOf(logon).getNextStartedActivity().getDataString());
        SwitchCompat setUp = logon.findViewById(R.id.ssi_setup_Switch);
        assertTrue(setUp.isChecked());
        // Switched off so that a correct logon goes straight to web banking rather than to the
        // set-up step.
        setUp.setChecked(false);

        // A wrong password only raises the error dialog, and the same screen then accepts the
        // correct password.
        logOnWithFullCredentials(logon, "wrong123");
        waitFor(() -> dialogShows("The logon details you entered are not right."));
        logOnWithFullCredentials(logon, "secret12");
        waitFor(logon::isFinishing);
        Intent web = shadowOf(logon).getNextStartedActivity();
        assertEquals(WEB_BANKING, web.getComponent().getClassName());
        String sessionId = SecurityNumberManager.getSessionId();
        // The session id held by the app is known to the back end and is owned by the customer
        // number that was typed.
        assertEquals("12345678", backEnd.getData().sessionCustomer(sessionId).can);
        // web banking asks for the page in the session: the customer's page is ready and the first set-up done
        MobileBankingV3Activity page = webBanking(web);
        // Once the page's cookies arrive, the background view is hidden and the first set-up
        // preference has been recorded.
        assertEquals(View.GONE, page.findViewById(R.id.app_bg_view).getVisibility());
        assertNotNull(PreferencesHelper.preferences.getString(DefaultSharedPrefConstants.KEY_FIRST_SETUP));
    }

    @Test
    public void passwordSetUpFromWelcomeIsConfirmedByWebBanking() throws Exception {
        LogonActivity logon = setUpFromWelcome();
        waitFor(logon::isFinishing);
        // The set-up chose password, so web banking shows the password set-up success message.
        MobileBankingV3Activity page = webBanking(shadowOf(logon).getNextStartedActivity());
        assertTrue(shows(page.getWindow().getDecorView(), page.getString(R.string.internet_password_setup_success_msg)));
    }

    @Test
    public void theRsaBridgeAnswersTheDevicePrintTheLogonCollected() throws Exception {
        LogonActivity logon = logonFromWelcome();
        // Waits until the logon has collected device info before logging on, so the later answer
        // carries a device print.
        waitFor(() -> DeviceTrustCheck.getDeviceInfo() != null);
        ((SwitchCompat) logon.findViewById(R.id.ssi_setup_Switch)).setChecked(false);
        logOnWithFullCredentials(logon, "secret12");
        waitFor(logon::isFinishing);
        WebView view = MobileBankingV3Activity.getWebView(webBanking(shadowOf(logon).getNextStartedActivity()));
        ((FetchDataForFeaturePlugin) shadowOf(view).getJavascriptInterface("NativeJSClient_fetchDataForFeature"))
                .postMessage("RSA", "cb", "cb", "rsa-1");
        // The bridge call above asks for the RSA feature with callback name cb and request id
        // rsa-1; idling lets the answer be loaded into the WebView.
        idle();
        String print = DeviceTrustCheck.getDeviceInfo();
        assertTrue(print.contains(Build.MODEL));
        // The answer is a javascript: URL that calls cb with the request id, true, and JSON
        // holding the collected device print and an empty customFact.
        assertEquals("javascript:cb('rsa-1', true, " + new JSONObject().put("deviceprint", print).put("customFact", "") + ");",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void biometricSetUpThenBiometricLogon() throws Exception {
        // A face is enrolled and a key store provider is added before the set-up runs; stop
        // removes the provider afterwards.
        BiometricsTest.enrol(BiometricType.FACE);
        Security.addProvider(new AndroidKeyStoreStandIn());
        LogonActivity logon = setUpFromWelcome();
        // A successful prompt completes the set-up, and the stored option is FINGERPRINT_PASSWORD
        // even though a face was enrolled.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(logon::isFinishing);
        assertEquals(CredentialType.FINGERPRINT_PASSWORD, QuickLogonHelper.getLogonOption());
        MobileBankingV3Activity page = webBanking(shadowOf(logon).getNextStartedActivity());
        assertTrue(shows(page.getWindow().getDecorView(), page.getString(R.string.face_unlock_setup_success_msg)));
        SessionManager.logoff();

        // After logoff, the welcome logon opens at the password step, where a successful biometric
        // prompt alone logs on to the same customer.
        LogonActivity again = logonFromWelcome();
        assertTrue(current(again) instanceof PasswordFragment);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(again::isFinishing);
        assertEquals("12345678", backEnd.getData().sessionCustomer(SecurityNumberManager.getSessionId()).can);

        // Profile's quick logon row and the quick logon screen name face unlock until it is turned off
        ProfileActivity profile = ProfileTest.openProfile();
        // The face-unlock label shown in Profile and in quick logon settings is the one checked
        // until the option is turned off.
        String face = profile.getString(R.string.quick_logon_face_unlock);
        assertEquals(face, text(profile, R.id.ql_subtext));
        profile.findViewById(R.id.rl_quick_logon_setup).performClick();
        QuickLogonSettingsActivity settings = Robolectric.buildActivity(QuickLogonSettingsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals(face, text(settings, R.id.ql_status));
        settings.findViewById(R.id.ql_turn_off).performClick();
        // Turning off completes asynchronously, so the test waits for the status text, then checks
        // that a newly opened profile also shows off.
        waitFor(() -> settings.getString(R.string.quick_logon_off).equals(text(settings, R.id.ql_status)));
        assertEquals(settings.getString(R.string.quick_logon_off), text(ProfileTest.openProfile(), R.id.ql_subtext));
    }

    @Test
    public void aFailedPromptShowsTheErrorWhoseActionRegistersPinQuickLogon() throws Exception {
        BiometricsTest.enrol(BiometricType.FINGERPRINT);
        Security.addProvider(new AndroidKeyStoreStandIn());
        LogonActivity logon = setUpFromWelcome();
        // On a lockout error the logon still finishes, but nothing is registered; web banking
        // shows the fingerprint error, whose "use my security number" action registers PIN quick
        // logon.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        waitFor(logon::isFinishing);
        assertFalse(QuickLogonHelper.isRegistered());
        MobileBankingV3Activity page = webBanking(shadowOf(logon).getNextStartedActivity());
        assertTrue(shows(page.getWindow().getDecorView(), page.getString(R.string.fingerprint_setup_error_msg)));
        viewWithText(page.getWindow().getDecorView(), page.getString(R.string.use_my_security_number)).performClick();
        waitFor(() -> QuickLogonHelper.getLogonOption() == CredentialType.SECURITY_NUMBER);
    }

    @Test
    public void fullCredentialLogonWithoutSetUpOpensTheTarget() throws Exception {
        LogonActivity logon = open(LogonType.MOBILE_BANKING);
        // a web banking logon shows the quick logon set-up switch, off
        SwitchCompat setUp = logon.findViewById(R.id.ssi_setup_Switch);
        assertEquals(View.VISIBLE, setUp.getVisibility());
        assertFalse(setUp.isChecked());
        logOnWithFullCredentials(logon, "secret12");
        waitFor(logon::isFinishing);
        Intent web = shadowOf(logon).getNextStartedActivity();
        assertEquals(WEB_BANKING, web.getComponent().getClassName());
        // The target URL carries the new session id as its SessionID query parameter.
        assertEquals(HOST + "/mobile/home?SessionID=" + SecurityNumberManager.getSessionId(), web.getStringExtra("url"));

        LogonActivity quickBalance = open(LogonType.QUICK_BALANCE);
        logOnWithFullCredentials(quickBalance, "secret12");
        waitFor(quickBalance::isFinishing);
        // A one-element array lets the lambda store the started intent, since a lambda can capture
        // only effectively final locals; the set-up screen starts after the finish, so it is
        // polled.
        Intent[] setUpScreen = new Intent[1];
        waitFor(() -> (setUpScreen[0] = shadowOf(quickBalance).getNextStartedActivity()) != null);
        assertEquals("org.qualaro.bank.quickbalance.ui.activity.QBSetUpAccountsActivity", setUpScreen[0].getComponent().getClassName());
        // The quick-balance logon passes the accounts it retrieved to the set-up screen, three for
        // this customer.
        assertEquals(3, ((java.util.List<?>) setUpScreen[0].getSerializableExtra("RetrievedAccounts")).size());
    }

    @Test
    public void wrongCredentialsClearTheSecretsAndShowTheError() throws Exception {
        LogonActivity logon = open(LogonType.MOBILE_BANKING);
        logOnWithFullCredentials(logon, "wrong123");
        waitFor(() -> dialogShows("The logon details you entered are not right."));
        // Wrong details keep the customer number but clear both secret fields; the screen stays
        // open and no session id is stored.
        assertEquals("12345678", text(logon, R.id.can_number_ET));
        assertEquals("", text(logon, R.id.security_number_ET));
        assertEquals("", text(logon, R.id.internet_password_ET));
        assertFalse(logon.isFinishing());
        assertNull(SecurityNumberManager.getSessionId());
    }

    @Test
    public void credentialRulesAndErrorCodes() throws Exception {
        // logon.uplift is enabled in the stand-in's config: the security number is optional and
        // the password may have up to 30 characters, but not fewer than 6
        LogonActivity logon = open(LogonType.MOBILE_BANKING);
        // createCredential is called directly to test validation without submitting: an empty
        // security number and a 26-character password pass, a 3-character password throws.
        FullCredentialFragment fragment = (FullCredentialFragment) current(logon);
        type(logon, R.id.security_number_ET, "");
        type(logon, R.id.internet_password_ET, "abcdefghijklmnopqrstuvwxyz");
        assertTrue(fragment.createCredential(null) instanceof FullCredential);
        type(logon, R.id.internet_password_ET, "abc");
        try {
            fragment.createCredential(null);
            fail();
        } catch (CompassValidationException expected) {
            assertEquals("Please enter your password and try again", expected.getMessage());
        }
        // the issue number shows for a number longer than 8 characters
        View issue = logon.findViewById(R.id.issues_no_SpinnerLayout);
        // Nine characters show the issue-number spinner and eight hide it again.
        type(logon, R.id.can_number_ET, "123456789");
        assertEquals(View.VISIBLE, issue.getVisibility());
        type(logon, R.id.can_number_ET, "12345678");
        assertEquals(View.GONE, issue.getVisibility());
        // a quick logon needs its token
        SecurityNumberCredential.Builder pin = new SecurityNumberCredential.Builder();
        pin.securityNumber = "1234";
        try {
            pin.build();
            fail();
        } catch (CompassValidationException expected) {
        }
        // the stand-in answers a wrong password with the invalid-credentials code
        PasswordCredential.Builder password = new PasswordCredential.Builder();
        // A direct logon with a made-up token: the back end's first error code is
        // INVALID_CREDENTIALS, and CompassAuthError classifies it as an invalid-credential error.
        password.password = "secret12";
        password.token = "unknown".getBytes(StandardCharsets.UTF_8);
        LogonResponse response = SessionManager.logon(new CustomerNumber("12345678"), password.build());
        assertEquals(LogonEndpoints.INVALID_CREDENTIALS, response.getErrors().get(0).getCode());
        assertTrue(CompassAuthError.isInvalidCredentialError(CompassAuthError.parse(response.getErrors())));
    }

    @Test
    public void pinLogonSubmitsOnTheLastDigit() throws Exception {
        registerForQuickLogon(CredentialType.SECURITY_NUMBER);
        // the full logon kept the security number's length for the PIN step
        assertEquals("4", PreferencesHelper.preferences.getString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SECURITY_NUM_LENGTH));
        SessionManager.logoff();

        LogonActivity logon = open(LogonType.MOBILE_BANKING);
        assertTrue(current(logon) instanceof PinFragment);
        // The PIN is submitted on its own once four digits are typed: 9999 raises the dialog and
        // clears the field, 123 submits nothing, and 1234 logs on.
        type(logon, R.id.pin_editor, "9999");
        waitFor(() -> dialogShows("The logon details you entered are not right."));
        assertEquals("", text(logon, R.id.pin_editor));

        type(logon, R.id.pin_editor, "123");
        idle();
        assertFalse(logon.isFinishing());
        type(logon, R.id.pin_editor, "1234");
        waitFor(logon::isFinishing);
        assertEquals(WEB_BANKING, shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(backEnd.getData().sessionCustomer(SecurityNumberManager.getSessionId()));
    }

    @Test
    public void passwordSetUpRegistersThenPasswordLogonAndDeregistration() throws Exception {
        QuickLogonSettingsActivity settings = Robolectric.buildActivity(QuickLogonSettingsActivity.class).setup().get();
        // Settings start off; the set up button opens logon with the set-up switch already on.
        assertEquals(settings.getString(R.string.quick_logon_off), text(settings, R.id.ql_status));
        settings.findViewById(R.id.ql_set_up).performClick();
        LogonActivity logon = open(shadowOf(settings).getNextStartedActivity());
        assertTrue(((SwitchCompat) logon.findViewById(R.id.ssi_setup_Switch)).isChecked());
        logOnWithFullCredentials(logon, "secret12");
        waitFor(() -> current(logon) instanceof PasswordLogonSetupFragment);
        logon.findViewById(R.id.setup_action).performClick();
        waitFor(logon::isFinishing);
        assertEquals(CredentialType.INTERNET_PASSWORD, QuickLogonHelper.getLogonOption());
        assertEquals("12345678", QuickLogonHelper.getCustomerId());
        // The token is kept so the test can show later that it is rejected after deregistration.
        byte[] token = QuickLogonHelper.getToken();
        SessionManager.logoff();

        // With password quick logon registered, QUICK_PAY opens at the password step, needs only
        // the password, and returns RESULT_OK.
        LogonActivity quick = open(LogonType.QUICK_PAY);
        assertTrue(current(quick) instanceof PasswordFragment);
        type(quick, R.id.internet_password_ET, "secret12");
        quick.findViewById(R.id.logon_button).performClick();
        waitFor(quick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());

        QuickLogonSettingsActivity turnOff = Robolectric.buildActivity(QuickLogonSettingsActivity.class).setup().get();
        assertEquals(turnOff.getString(R.string.quick_logon_password), text(turnOff, R.id.ql_status));
        turnOff.findViewById(R.id.ql_turn_off).performClick();
        waitFor(() -> turnOff.getString(R.string.quick_logon_off).equals(text(turnOff, R.id.ql_status)));
        assertFalse(QuickLogonHelper.isRegistered());
        PasswordCredential.Builder old = new PasswordCredential.Builder();
        old.password = "secret12";
        old.token = token;
        // After turn off, the right password with the old token is rejected as invalid
        // credentials.
        assertEquals(LogonEndpoints.INVALID_CREDENTIALS,
                SessionManager.logon(new CustomerNumber("12345678"), old.build()).getErrors().get(0).getCode());
    }

    @Test
    public void forgotOptionsOpenTheirPagesAndChangePin() throws Exception {
        LogonActivity logon = logonFromWelcome();
        logon.findViewById(R.id.forgot_link).performClick();
        idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.menu_recycler_view);
        // Measuring and laying out the list creates its row views, so getChildAt can return them
        // for clicking.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The full-credential logon offers two forgot options; the first opens the forgot-can path
        // that the setup inserted into the config.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(logon.getString(R.string.forgot_can_title), ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();
        idle();
        assertEquals(HOST + "/mobile/forgot-can", shadowOf(logon).getNextStartedActivity().getDataString());

        registerForQuickLogon(CredentialType.SECURITY_NUMBER);
        LogonActivity pin = open(LogonType.MOBILE_BANKING);
        pin.findViewById(R.id.forgot_link).performClick();
        idle();
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.menu_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The PIN logon offers three options: the first opens the forgot-password page, and the
        // second switches the logon to the PIN update step.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        idle();
        assertEquals(HOST + "/mobile/forgot-password", shadowOf(pin).getNextStartedActivity().getDataString());
        pin.findViewById(R.id.forgot_link).performClick();
        idle();
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.menu_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(1).performClick();
        idle();
        assertTrue(current(pin) instanceof UpdatePinFragment);
    }

    @Test
    public void logoffEndsTheSessionAndAnExpiredSessionIsReported() throws Exception {
        LogonActivity logon = open(LogonType.MOBILE_BANKING);
        logOnWithFullCredentials(logon, "secret12");
        waitFor(logon::isFinishing);
        String first = SecurityNumberManager.getSessionId();
        // An explicit logoff clears the local session id at once; the back end's removal of the
        // session is polled for.
        SecurityNumberManager.Companion.logoff(ChangeLogonOption.CLEAR, SimplifiedLogoffReason.CHANGE_ENVIRIONMENT);
        assertNull(SecurityNumberManager.getSessionId());
        waitFor(() -> backEnd.getData().sessionCustomer(first) == null);

        LogonActivity again = open(LogonType.MOBILE_BANKING);
        logOnWithFullCredentials(again, "secret12");
        waitFor(again::isFinishing);
        String second = SecurityNumberManager.getSessionId();
        final List<String> expired = new ArrayList<>();
        // Counts session-expired broadcasts sent through the local broadcast manager.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        expired.add(intent.getAction());
                    }
                }, new android.content.IntentFilter(SessionManager.ACTION_SESSION_EXPIRED));
        SecurityNumberManager.Companion.refreshSession();
        // A refresh of a live session sends no broadcast within this pause; once the back end
        // closes the session, a refresh broadcasts expiry and clears the id.
        Thread.sleep(200);
        idle();
        assertTrue(expired.isEmpty());
        backEnd.getData().closeSession(second);
        SecurityNumberManager.Companion.refreshSession();
        waitFor(() -> !expired.isEmpty());
        assertNull(SecurityNumberManager.getSessionId());
    }
}
