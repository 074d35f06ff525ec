/*
 * Drives MobileBankingV3Activity against a local back end reached through the HTTP proxy
 * properties and the STUB environment's custom host. Setup opens a fresh session and clears stored
 * SessionData. The open helper builds the activity and drains the main looper, and pageFinished,
 * postPage and the bridge lookups play the WebView's and the page's parts. The tests cover the
 * readiness wait (ready cookie, notifyWebReady, timeout) and back-key handling with renderer loss.
 * They also cover activity results returned as javascript: URLs and chat broadcasts. Each check
 * reads views, dialogs, preferences or the last loaded URL.
 */
package org.qualaro.bank.web.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import app.core.InvitationTile;
import app.core.ModelRegistry;
import app.core.Preferences;
import app.core.RefreshDataPlugin;
import app.core.SessionData;
import app.core.TileRegistry;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.constant.LogonStep;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.tile.constant.TilePriority;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.bank.BankBackEnd;

/**
 * Web banking as the logon opens it (extras url and loginStep; the logon screen itself is another
 * area's). The page side is played by the test: it POSTs the form to the stand-in as the WebView
 * would and calls the bridges and the WebViewClient as the page and the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileBankingV3ActivityTest {
    /**
     * The base page path; tests append a page name and a query.
     */
    private static final String PAGE = "https://www.brandthree.example/mobile/";

    private BankBackEnd backEnd;
    /**
     * Opened on the back end in each setup and placed in the SessionID parameter by the tests.
     */
    private String sessionId;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BankBackEnd.start();
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
        preferences().putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        String host = backEnd.getUrl();
        preferences().putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST, host.substring(0, host.length() - 1));
        sessionId = backEnd.getData().openSession("12345678");
        // Cleared so that each test sees only the session the activity stores from its own URL.
        ModelRegistry.remove(SessionData.class);
    }

    @After
    public void stopBackEnd() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backEnd.close();
    }

    private static Preferences preferences() {
        return CommonsRegistry.INSTANCE.lookup(Preferences.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null step leaves the loginStep extra out altogether. setup() runs the activity through
     * resume, and idle then runs the tasks it posted.
     */
    private static MobileBankingV3Activity open(String url, LogonStep step) {
        Intent intent = new Intent().putExtra("url", url);
        if (step != null) {
            intent.putExtra("loginStep", step);
        }
        MobileBankingV3Activity activity = Robolectric.buildActivity(MobileBankingV3Activity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static WebView webView(MobileBankingV3Activity activity) {
        return MobileBankingV3Activity.getWebView(activity);
    }

    /** The WebView's side of loading a page: the page finished. */
    private static void pageFinished(MobileBankingV3Activity activity, String url) {
        WebView webView = webView(activity);
        // Calls the client the activity installed, as the WebView would when a load ends. The idle
        // afterwards runs anything that client posted.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    /** POSTs the form as the WebView does and returns the cookies the page set (document.cookie). */
    public static String postPage(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any response code other than 200 fails the test here, before cookies are read.
        assertEquals(200, connection.getResponseCode());
        StringBuilder cookies = new StringBuilder();
        // Header names are compared case-insensitively. Each Set-Cookie value is cut at its first
        // ';' and the parts are joined with "; ", so "a=1; Path=/" and "b=2" give "a=1; b=2".
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.split(";")[0]);
                }
            }
        }
        return cookies.toString();
    }

    /**
     * Searches depth first for a TextView whose text equals the given text. contentEquals compares
     * characters, so styled CharSequence text matches too.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void openingPostsTheSessionWaitsForTheReadyCookieThenConfirmsAndAsksForInvitations() throws Exception {
        // Fetched before the activity opens, so the test can poll it for the invitations the
        // activity requests.
        InvitationTile tile = (InvitationTile) TileRegistry.getTile(TilePriority.MY_INVITATION);
        String form = "SessionID=" + sessionId + "&DeviceID=dev-1";
        // The SECURITY_NUMBER step is what later makes the setup success message appear once the
        // page is ready.
        MobileBankingV3Activity activity = open(PAGE + "dashboard?" + form, LogonStep.SECURITY_NUMBER);

        // The session id is taken from the URL's SessionID and stored as bytes in
        // SessionData.CHARSET.
        assertEquals(sessionId, new String(ModelRegistry.get(SessionData.class).sessionId, SessionData.CHARSET));
        // Until the page reports ready, the background view stays visible and the latest dialog
        // stays showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_bg_view).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(shadowOf(webView(activity)).getJavascriptInterface("NativeJSClient_refreshData"));
        assertNotNull(shadowOf(webView(activity)).getJavascriptInterface("NativeJSClient_fetchDataForFeature"));

        pageFinished(activity, PAGE + "dashboard");
        // When the page finishes, the activity asks the page for document.cookie through the
        // JSICookieReceiver bridge.
        assertEquals("javascript:{JSICookieReceiver.cookieString(document.cookie);}", shadowOf(webView(activity)).getLastLoadedUrl());
        // The test makes the page's POST itself and hands the returned cookies to the receiver, as
        // the page's script would.
        String cookies = postPage(backEnd.getUrl() + "mobile/dashboard", form);
        ((MobileBankingV3Activity.JsCookieReceiver) shadowOf(webView(activity)).getJavascriptInterface("JSICookieReceiver"))
                .cookieString(cookies);
        idle();

        // Once the cookies are accepted, the wait ends: the background view is gone, the dialog is
        // dismissed and KEY_FIRST_SETUP is written.
        assertEquals(View.GONE, activity.findViewById(R.id.app_bg_view).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(preferences().getString(DefaultSharedPrefConstants.KEY_FIRST_SETUP));
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.security_number_setup_success_msg)));
        // Invitations arrive off the main thread, so the test polls up to 100 × 50 ms before
        // reading the first id the back end returns.
        for (int i = 0; i < 100 && tile.getInvitations().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("pay-ACC3", tile.getInvitations().get(0).id);
    }

    @Test
    public void withoutTheReadyCookieTheWaitEndsAfterSixtyPolls() {
        // There is no loginStep, and no ready cookie is ever supplied.
        MobileBankingV3Activity activity = open(PAGE + "home?SessionID=" + sessionId, null);
        pageFinished(activity, PAGE + "home");
        // 58 polls of 250 ms (14.5 s) still leave the background visible. Two more bring the total
        // to 60 polls (15 s), which ends the wait, but KEY_FIRST_SETUP stays unwritten.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250 * 58));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_bg_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250 * 2));
        assertEquals(View.GONE, activity.findViewById(R.id.app_bg_view).getVisibility());
        assertNull(preferences().getString(DefaultSharedPrefConstants.KEY_FIRST_SETUP));
    }

    @Test
    public void aUrlWithoutSessionIdStoresNoSessionAndNotifyWebReadyEndsTheWait() {
        // The URL has no SessionID, so nothing is stored. The NativeJSClient bridge's
        // notifyWebReady ends the wait without any cookie.
        MobileBankingV3Activity activity = open(PAGE + "home?DeviceID=dev-1", null);
        assertFalse(ModelRegistry.contains(SessionData.class));
        ((MobileBankingV3Activity.JsWebReadyReceiver) shadowOf(webView(activity)).getJavascriptInterface("NativeJSClient"))
                .notifyWebReady();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.app_bg_view).getVisibility());
    }

    @Test
    public void backWalksThePageHistoryThenLeavesAndADeadRendererRecreatesTheWebView() {
        MobileBankingV3Activity activity = open(PAGE + "home?SessionID=" + sessionId, null);
        WebView first = webView(activity);
        // With page history present, the back key is consumed (returns true) and calls goBack once
        // instead of leaving the screen.
        shadowOf(first).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(first).getGoBackInvocations());

        WebViewClient client = shadowOf(first).getWebViewClient();
        // A renderer loss without a crash is reported as handled. After 300 ms the activity holds
        // a different WebView from the first.
        assertTrue(client.onRenderProcessGone(first, new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return false; }
            @Override public int rendererPriorityAtExit() { return 0; }
        }));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotSame(first, webView(activity));
        // Leaving the app and coming back keeps the page that was reached.
        webView(activity).loadUrl(PAGE + "accounts");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
        assertEquals(PAGE + "accounts", shadowOf(webView(activity)).getLastLoadedUrl());

        // With no history left, a back key down and up pair makes the activity finish.
        shadowOf(webView(activity)).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theContactAndTheOnboardingResultGoBackToThePage() {
        MobileBankingV3Activity activity = open(PAGE + "home?SessionID=" + sessionId, null);
        // For request code 54341 the picked_contact_result string is passed unchanged into
        // contactLookup.populateData.
        shadowOf(activity).callOnActivityResult(54341, Activity.RESULT_OK,
                new Intent().putExtra("picked_contact_result", "{\"name\":\"Sam\"}"));
        assertEquals("javascript:{contactLookup.populateData({\"name\":\"Sam\"});}", shadowOf(webView(activity)).getLastLoadedUrl());

        ((RefreshDataPlugin) shadowOf(webView(activity)).getJavascriptInterface("NativeJSClient_refreshData"))
                .postMessage("{\"type\":\"OnBoarding\",\"steps\":[\"Set up PIN\"]}");
        idle();
        ShadowActivity.IntentForResult onboarding = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(105, onboarding.requestCode);
        String result = "{\"status\":\"done\",\"steps\":[{\"step\":\"Set up PIN\",\"result\":\"done\"}]}";
        // The k_on_boarding_steps_status_list string is passed unchanged into
        // onboarding.completed.
        shadowOf(activity).receiveResult(onboarding.intent, Activity.RESULT_OK,
                new Intent().putExtra("k_on_boarding_steps_status_list", result));
        assertEquals("javascript:{onboarding.completed(" + result + ");}", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void chatBroadcastsRefreshThePageShowTheExpiryAndRelaunchALink() {
        MobileBankingV3Activity activity = open(PAGE + "dashboard?SessionID=" + sessionId, null);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);

        // The unread-count broadcast makes the activity load the same chat status refresh URL that
        // ChatUnreadBadgeTest expects.
        broadcasts.sendBroadcast(new Intent("ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION"));
        idle();
        assertEquals("javascript:NativeJSInterface.refreshData(JSON.stringify({\"type\":\"ChatStatus\", \"subType\":\"ChatUnreadMessages\"}))",
                shadowOf(webView(activity)).getLastLoadedUrl());

        // A link under app/native/webview is relaunched as the back end's mobile/launch URL,
        // carrying SessionID, the link's query parameters and a DeviceID. Loading it shows the
        // background view again.
        broadcasts.sendBroadcast(new Intent("LP_ON_STRUCTURED_CONTENT_LINK_CLICKED")
                .putExtra("LP_LINK_URI_EXTRA", "https://www.brandthree.example/app/native/webview/pay?ActionType=PayAnyone&amount=5"));
        idle();
        String launched = MobileBankingV3Activity.getCurrentUrl(activity);
        assertTrue(launched, launched.startsWith(backEnd.getUrl() + "mobile/launch?"));
        assertTrue(launched, launched.contains("SessionID=" + sessionId) && launched.contains("ActionType=PayAnyone")
                && launched.contains("amount=5") && launched.contains("DeviceID="));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_bg_view).getVisibility());

        // The session-expired broadcast shows a dialog containing the session_expired_message
        // text.
        broadcasts.sendBroadcast(new Intent("lp_session_expired"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), activity.getString(R.string.session_expired_message)));
    }
}
