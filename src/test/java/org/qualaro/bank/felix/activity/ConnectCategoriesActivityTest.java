/*
 * Tests ConnectCategoriesActivity against a local BankBackEnd whose ConnectEndpoints data
 * (categories per region, intents, issued tokens) the tests edit in place. setUp selects the stub
 * environment at the back end's address, writes the default config, opens a bank session and
 * stores its id as the Connect session before any screen is built. The device sits in Adelaide,
 * and CountryGeocoder decides which country that geocodes to. Tests poll the main looper with
 * await and find views by their visible text, so assertions follow what the screen shows.
 */
package org.qualaro.bank.felix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import app.core.ChatUtil;
import app.core.ChatView;
import app.core.ConfigHolder;
import app.core.ModelRegistry;
import app.core.PermissionHelper;
import app.core.PreferencesHelper;
import app.core.ResultCallback;
import app.core.SessionData;
import app.core.TokenServiceAdapter;

import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenRequest;
import com.dorrifen.banking.android.chat.livechat.compass.model.TokenServiceAction;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.bank.BankBackEnd;
import standin.bank.ConnectEndpoints;

/**
 * Connect from its start, as the dashboard opens it (is_from_dashboard, lp_session_id) or a Connect
 * link: region, categories, call us and its answers, the other actions and the chat button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectCategoriesActivityTest.CountryGeocoder.class)
public class ConnectCategoriesActivityTest {

    /**
     * The device geocoder: the addresses it finds are in the country set here (none: no address;
     * without a back end it answers null).
     */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Static because Robolectric creates the shadow instances itself. The values outlive a
         * test, so setUp resets them through inAdelaide.
         */
        static String countryCode;
        static boolean noBackEnd;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (noBackEnd) {
                return null;
            }
            if (countryCode == null) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode(countryCode);
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private BankBackEnd backEnd;
    private ConnectEndpoints connect;
    private String sessionId;

    @Before
    public void setUp() throws Exception {
        backEnd = BankBackEnd.start();
        connect = ConnectEndpoints.of(backEnd.getData());
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        PreferencesHelper.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        // Writes the default config with no added entries and reloads it, so chat.native stays off
        // unless a test adds it.
        useConfig("");
        // The session opened for customer "12345678" is also saved as the Connect session id.
        sessionId = backEnd.getData().openSession("12345678");
        PreferencesHelper.putString(SBGEncryptedPreferenceConstants.KEY_CONNECT_SESSION_ID, sessionId);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        inAdelaide(app);
    }

    /** The device's last fix is in Adelaide, which the geocoder places in Australia. */
    static void inAdelaide(Application app) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.93);
        fix.setLongitude(138.6);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CountryGeocoder.countryCode = "AU";
        CountryGeocoder.noBackEnd = false;
    }

    @After
    public void tearDown() {
        // Clears the chat view, so a RunningChat set by one test is not seen by the next.
        ChatUtil.INSTANCE.setChatView(null);
        ModelRegistry.remove(SessionData.class);
        backEnd.close();
    }

    /** The stand-in environment's config: the stand-in's defaults plus the given entries. */
    private void useConfig(String entries) throws Exception {
        File file = new File(app.getFilesDir(), EnvironmentConfig.STUB.getConfigFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(BankBackEnd.DEFAULT_CONFIG.replace("<dict>", "<dict>" + entries).getBytes(StandardCharsets.UTF_8));
        }
        ConfigHolder.config.refresh();
    }

    private static Intent fromDashboard(String lpSessionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectCategoriesActivity.class);
        intent.putExtra("is_from_dashboard", true);
        // A null id leaves lp_session_id out, so the screen opens without a chat session.
        if (lpSessionId != null) {
            intent.putExtra("lp_session_id", lpSessionId);
        }
        return intent;
    }

    /**
     * Up to 200 rounds of idling and a 25 ms sleep, about 5 seconds. A final idle and the
     * assertion make a condition that never holds fail instead of hang.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The visible view showing exactly this text, or null. */
    private static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(Activity activity, String text) throws InterruptedException {
        // Waits until the text appears, clicks the first view showing it, then runs the work the
        // click posted.
        await(() -> withText(activity.getWindow().getDecorView(), text) != null);
        withText(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog awaitDialog(int viewId) throws InterruptedException {
        // Only the latest dialog is checked: it must be showing and contain the view, since a
        // dialog may be shown before its content is found.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() throws InterruptedException {
        return ((TextView) awaitDialog(R.id.dialog_message).findViewById(R.id.dialog_message)).getText().toString();
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private ConnectCategoriesActivity open(Intent intent) {
        return Robolectric.buildActivity(ConnectCategoriesActivity.class, intent).setup().get();
    }

    @Test
    public void opensFromTheDashboardWithTheRegionsCategories() throws Exception {
        // With Australia found, the regional categories include both "Home loans" and "Cards".
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        await(() -> withText(activity.getWindow().getDecorView(), "Home loans") != null);
        assertNotNull(withText(activity.getWindow().getDecorView(), "Cards"));
        // Opening also registers the stored session, whose bytes decode with SessionData.CHARSET
        // to the same id.
        assertEquals(sessionId, new String(ModelRegistry.get(SessionData.class).sessionId, SessionData.CHARSET));
    }

    @Test
    public void threeUnknownRegionsLetTheCustomerPickOverseas() throws Exception {
        // The geocoder finds no address, and the overseas list loses its second category. After
        // overseas is picked, "Cards" shows and "Home loans" does not.
        CountryGeocoder.countryCode = null;
        connect.categories.get("os").remove(1);
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        awaitDialog(R.id.overseas).findViewById(R.id.overseas).performClick();
        await(() -> withText(activity.getWindow().getDecorView(), "Cards") != null);
        assertNull(withText(activity.getWindow().getDecorView(), "Home loans"));
    }

    @Test
    public void aGeocoderWithoutBackEndLetsTheCustomerPick() throws Exception {
        // A geocoder answering null also leads to the region picker, where Australia is chosen.
        CountryGeocoder.noBackEnd = true;
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        awaitDialog(R.id.australia).findViewById(R.id.australia).performClick();
        await(() -> withText(activity.getWindow().getDecorView(), "Home loans") != null);
    }

    @Test
    public void deniedLocationLetsTheCustomerPickAustralia() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        // The denial is delivered by calling the result method directly. The message dialog's
        // negative button then leads to the region picker.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) awaitDialog(R.id.dialog_message)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitDialog(R.id.australia).findViewById(R.id.australia).performClick();
        await(() -> withText(activity.getWindow().getDecorView(), "Home loans") != null);
    }

    @Test
    public void withLocationOffTheCustomerPicksTheRegion() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, the screen asks for the region instead.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        awaitDialog(R.id.australia).findViewById(R.id.australia).performClick();
        await(() -> withText(activity.getWindow().getDecorView(), "Home loans") != null);
    }

    @Test
    public void theServicesStepOutlivesARecreatedScreen() throws Exception {
        ActivityController<ConnectCategoriesActivity> controller =
                Robolectric.buildActivity(ConnectCategoriesActivity.class, fromDashboard(null)).setup();
        // Tapping "Cards" reaches the category's services before the screen is recreated.
        tap(controller.get(), "Cards");
        await(() -> withText(controller.get().getWindow().getDecorView(), "Call us about Lost or stolen card") != null);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation with the services step open, the screen keeps running rather than
        // finishing.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void callUsDialsNumberPauseAndTokenThenShowsCallFinished() throws Exception {
        ActivityController<ConnectCategoriesActivity> controller =
                Robolectric.buildActivity(ConnectCategoriesActivity.class, fromDashboard(null)).setup();
        ConnectCategoriesActivity activity = controller.get();
        tap(activity, "Cards");
        tap(activity, "Call us about Lost or stolen card");
        Intent call = awaitStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The back end records a token for the placed call; the first key is the one just issued.
        String token = connect.tokens.keySet().iterator().next();
        // The dialed text is the line number, a comma and the token.
        assertEquals("131234," + token, call.getData().getSchemeSpecificPart());

        // Taking the screen to the background and back after the call shows the go-to-banking
        // view.
        controller.pause().stop().restart().start().resume();
        await(() -> activity.findViewById(R.id.connect_go_to_banking) != null);
    }

    @Test
    public void expiredConnectSessionStartsTheConnectLogon() throws Exception {
        // With the session closed before opening, placing a call shows the expired-session
        // message.
        backEnd.getData().closeSession(sessionId);
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        tap(activity, "Cards");
        tap(activity, "Call us about Lost or stolen card");
        assertEquals(activity.getString(R.string.session_expired_message), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Its positive button starts LogonActivity.
        assertEquals("org.qualaro.bank.logon.activity.LogonActivity", awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void lineWithoutServiceForTheRegionShowsOkOnly() throws Exception {
        // With an "NZ" location and empty business hours for home loans, the line cannot be called
        // from the region.
        CountryGeocoder.countryCode = "NZ";
        connect.intent("home-loans").businessHours = "";
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        tap(activity, "Home loans");
        tap(activity, "Call us about Home loan enquiries");
        assertTrue(dialogMessage().startsWith("This service can't be called from your region"));
        // Only the OK button is visible, and no token was issued.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        assertTrue(connect.tokens.isEmpty());
    }

    @Test
    public void otherErrorsOfferKeepTryingOrLogOut() throws Exception {
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        tap(activity, "Cards");
        // Emptying the first category's intents for both "au" and "os" after the services are
        // shown makes the call fail with the generic error.
        connect.categories.get("au").get(0).intents.clear();
        connect.categories.get("os").get(0).intents.clear();
        tap(activity, "Call us about Lost or stolen card");
        assertEquals("We couldn't connect your call.", dialogMessage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.keep_trying), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.qc_connect_logout), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Keep trying places the call again, which meets the same error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Keep trying replaces the dialog, so the test waits for a different instance before
        // reading its message.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("We couldn't connect your call.", dialogMessage());
    }

    @Test
    public void outsideBusinessHoursShowsTheMessageAndSendsNothing() throws Exception {
        // A 00:00-00:00 window counts as out of hours, so the intent's out-of-hours message shows
        // and no token is issued.
        connect.intent("home-loans").businessHours = "00:00-00:00";
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        tap(activity, "Home loans");
        tap(activity, "Call us about Home loan enquiries");
        assertEquals(connect.intent("home-loans").outOfHoursMessage, dialogMessage());
        assertTrue(connect.tokens.isEmpty());
    }

    @Test
    public void selfServeLinksOpenMobileBankingOrTheOutsidePage() throws Exception {
        ConnectCategoriesActivity activity = open(fromDashboard(null));
        tap(activity, "Cards");
        tap(activity, "Block your card");
        Intent banking = awaitStarted(activity);
        assertEquals("org.qualaro.bank.web.ui.activity.MobileBankingV3Activity", banking.getComponent().getClassName());
        // The banking link carries the action type, the action and the session id as query
        // parameters, and Connect finishes once it has opened banking.
        Uri url = Uri.parse(banking.getStringExtra("url"));
        assertEquals("cards?action=block", url.getQueryParameter("ActionType"));
        assertEquals("block", url.getQueryParameter("action"));
        assertEquals(sessionId, url.getQueryParameter("SessionID"));
        assertTrue(activity.isFinishing());

        ConnectCategoriesActivity second = open(fromDashboard(null));
        tap(second, "Home loans");
        tap(second, "Home loan calculators");
        Intent page = awaitStarted(second);
        // An outside page opens with ACTION_VIEW on its address rather than inside the app.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.brandthree.example/home-loans/calculators", page.getDataString());
    }

    @Test
    public void connectLinkPlacesTheCallDirectly() throws Exception {
        // A Connect link naming the card-lost intent places the call straight away, without a
        // category tap; with an "FR" location the number starts with the international prefix
        // shown.
        CountryGeocoder.countryCode = "FR";
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.brandthree.example/app/native/connect/intent/card-lost"));
        link.setClass(app, ConnectCategoriesActivity.class);
        ConnectCategoriesActivity activity = open(link);
        Intent call = awaitStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().getSchemeSpecificPart().startsWith("+61291234567,,"));
    }

    /** The chat area's view, reporting a running conversation with unread messages. */
    private static final class RunningChat implements ChatView {
        public void initView(Context context) { }
        public void setIndicator(ResultCallback<Integer, Exception> callback) { callback.onSuccess(2); }
        public void confirmDismiss(ResultCallback<Boolean, Exception> callback) { callback.onSuccess(true); }
        public void closeChat() { }
        public void hideChat(Activity activity) { }
        public void setJwtToken(String jwtToken) { }
        public void startLiveChat(Activity activity, com.dorrifen.banking.android.chat.livechat.domain.LiveChatLaunchAttributes attributes,
                com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenResponse tokenResponse) { }
    }

    @Test
    public void chatButtonShowsUnreadStateOnlyWithNativeChatAndAChatSession() throws Exception {
        ChatUtil.INSTANCE.setChatView(new RunningChat());
        ConnectCategoriesActivity withoutChatSession = open(fromDashboard(null));
        await(() -> withText(withoutChatSession.getWindow().getDecorView(), "Cards") != null);
        // Without chat.native and without lp_session_id, the chat button stays GONE even with a
        // running chat.
        assertEquals(View.GONE, withoutChatSession.findViewById(R.id.chat_icon_fab).getVisibility());

        useConfig("<key>chat.native</key><string>true</string>");
        // With native chat on and chat session "lp-42", the button shows and its description
        // becomes the new-messages text.
        ConnectCategoriesActivity activity = open(fromDashboard("lp-42"));
        FloatingActionButton fab = activity.findViewById(R.id.chat_icon_fab);
        await(() -> fab.getVisibility() == View.VISIBLE
                && activity.getString(R.string.lp_accessibility_new_messages_resume_chat).equals(String.valueOf(fab.getContentDescription())));

        // The chat area's token service receives the chat start.
        AtomicReference<LiveChatTokenRequest> tokenRequest = new AtomicReference<>();
        // The registered token service only captures the request and never calls back, so the test
        // checks what was sent.
        CommonsRegistry.INSTANCE.register(TokenServiceAdapter.class, (request, callback) -> tokenRequest.set(request));
        fab.performClick();
        // The click asks to create a token, with the bank session id as brand id and "lp-42" as
        // usid.
        assertEquals(TokenServiceAction.CREATE, tokenRequest.get().getAction());
        assertEquals(sessionId, tokenRequest.get().getBrandId());
        assertEquals("lp-42", tokenRequest.get().getUsid());
    }
}
