/*
 * Drives live chat from SplashActivity to a conversation. Each screen is built by Robolectric from
 * the intent its predecessor started, while a local BankBackEnd answers bank calls and a
 * ChatServer from LiveChatStartTest serves chat. setUp enables native chat in the "stub" config,
 * points the stub environment at the back end, marks two prompts as shown, grants permissions and
 * places the device in Adelaide before the chat server starts. tearDown drops the registered
 * session, stops the chat service, clears the proxy and closes the back end. Polling uses
 * LiveChatStartTest.await, and the Geocoder shadow and location come from
 * ConnectCategoriesActivityTest.
 */
package org.qualaro.bank.felix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.qualaro.bank.felix.activity.LiveChatStartTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.core.AuthParams;
import app.core.ChatConnectTest;
import app.core.ConversationActivity2;
import app.core.ModelRegistry;
import app.core.PreferencesHelper;
import app.core.SdkInstance;
import app.core.SecurityNumberManager;
import app.core.SessionData;
import app.core.SessionManager;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.launch.ui.activity.SplashActivity;
import org.qualaro.bank.logon.activity.LogonActivity;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.web.ui.activity.MobileBankingV3Activity;
import org.qualaro.bank.welcome.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.bank.BankBackEnd;
import standin.bank.ChatTokenEndpoints;
import standin.chat.ChatServer;

/**
 * Live chat from the launcher: logon, the web page's Connect link, Connect's chat row, the
 * conversation with the chat service; with the bank session closed, Connect's session-expired dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectCategoriesActivityTest.CountryGeocoder.class)
public class ChatFromStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BankBackEnd backEnd;
    private ChatServer chat;

    @Before
    public void setUp() throws Exception {
        backEnd = BankBackEnd.start();
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
        // Native chat is turned on by inserting a chat.native entry right after each "<dict>" of
        // the default config, which is stored for "stub" and "bsa".
        backEnd.putConfig("stub", "bsa", BankBackEnd.DEFAULT_CONFIG.replace("<dict>", "<dict><key>chat.native</key><string>true</string>"));
        // Selecting the stub environment by its ordinal and giving it the back end's address as
        // the custom host sends banking calls to the back end.
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        PreferencesHelper.preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        // The disclaimer and RSA primer are recorded as already shown before any screen is built.
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN, true);
        PreferencesHelper.putBoolean(DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN, true);
        // Granted up front, so the flow needs no runtime permission answer for phone state,
        // location or notifications.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
        // Connect needs a location and a geocoded country; this gives the device an Adelaide
        // location that geocodes to "AU".
        ConnectCategoriesActivityTest.inAdelaide(app);
        chat = LiveChatStartTest.startChat();
    }

    @After
    public void tearDown() {
        // The session is removed from ModelRegistry first, so the next test does not find this
        // one's.
        ModelRegistry.remove(SessionData.class);
        ChatConnectTest.stopChatService(chat);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backEnd.close();
    }

    /**
     * The intent is kept in a one-element array because the lambda cannot assign a local variable.
     * Once it is found, later polls stop calling getNextStartedActivity, which would consume the
     * next intent.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** POSTs the web page's form as the WebView does and returns the page. */
    private static String page(String url, String form) throws Exception {
        // The request goes through the proxy properties from setUp, so it reaches the back end.
        // The form text is sent as given, with no encoding added here.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body as UTF-8. An error status makes getInputStream throw, which fails
        // the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void connectLinkOfTheWebPageStartsTheChatAndAClosedSessionIsReported() throws Exception {
        // Splash, welcome and logon are each built from the intent the previous screen started, in
        // that order.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started(splash)).setup().get();
        welcome.findViewById(R.id.logon_button).performClick();
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class, started(welcome)).setup().get();
        ((CompoundButton) logon.findViewById(R.id.ssi_setup_Switch)).setChecked(false);
        ((EditText) logon.findViewById(R.id.can_number_ET)).setText("12345678");
        ((EditText) logon.findViewById(R.id.security_number_ET)).setText("1234");
        ((EditText) logon.findViewById(R.id.internet_password_ET)).setText("secret12");
        // Logs on with the SSI switch off and the typed customer number, security number and
        // password.
        logon.findViewById(R.id.logon_button).performClick();
        Intent toWeb = started(logon);
        // The logon's session id must be stored as the Connect session id.
        String sessionId = SecurityNumberManager.getSessionId();
        assertEquals(sessionId, PreferencesHelper.getString(SBGEncryptedPreferenceConstants.KEY_CONNECT_SESSION_ID, null));

        // The page of the logon's session offers Connect; the WebView hands its link to the screen's client.
        MobileBankingV3Activity web = Robolectric.buildActivity(MobileBankingV3Activity.class, toWeb).setup().get();
        String pageUrl = toWeb.getStringExtra("url");
        // The page is fetched for the logon's session. The first href containing
        // /app/native/connect is taken as the Connect link.
        Matcher link = Pattern.compile("href=\"([^\"]*/app/native/connect[^\"]*)\"").matcher(page(pageUrl, "SessionID=" + sessionId));
        assertTrue(link.find());
        // A relative link is resolved against the page's URL, so it keeps the back end's host.
        Uri connectLink = Uri.parse(URI.create(pageUrl).resolve(link.group(1)).toString());
        // A dynamic proxy implements WebResourceRequest: getUrl returns the link, methods
        // returning boolean return false, and all others return null.
        WebResourceRequest tap = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? connectLink : method.getReturnType() == boolean.class ? false : null);
        WebView webView = MobileBankingV3Activity.getWebView(web);
        // True means the screen's WebView client handles the link itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, tap));
        Intent toConnect = started(web);
        // Connect must open with the back end's chat session for this bank session, flagged as
        // coming from the dashboard.
        String chatSession = backEnd.getData().chatSession(sessionId);
        assertEquals(chatSession, toConnect.getStringExtra("lp_session_id"));
        assertTrue(toConnect.getBooleanExtra("is_from_dashboard", false));

        ConnectCategoriesActivity connect = Robolectric.buildActivity(ConnectCategoriesActivity.class, toConnect).setup().get();
        // The chat row appears only after Connect's own loading, so the test waits for it to be
        // visible.
        await(() -> connect.findViewById(R.id.connect_chat_row) != null
                && connect.findViewById(R.id.connect_chat_row).getVisibility() == View.VISIBLE);
        String brand = LiveChatStartTest.trustBankTokens(backEnd, chat);
        connect.findViewById(R.id.connect_chat_row).performClick();
        Intent toChat = started(connect);
        assertEquals(ConversationActivity2.class.getName(), toChat.getComponent().getClassName());
        // The chat screen's auth key must be the token the back end issued for that chat session.
        assertEquals(ChatTokenEndpoints.of(backEnd.getData()).tokenOf(chatSession),
                ((AuthParams) toChat.getParcelableExtra("auth_key")).authKey);

        ConversationActivity2 screen = Robolectric.buildActivity(ConversationActivity2.class, toChat).setup().get();
        TextView status = screen.findViewById(R.id.lpmessaging_ui_connection_status_view);
        // Waits until the status view shows the connected text, before anything is typed.
        await(() -> app.getString(R.string.lp_connection_status_connected).equals(status.getText().toString()));
        ((EditText) screen.findViewById(R.id.lpui_enter_message_text)).setText("Is my card on its way?");
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
        // The message counts as sent once the chat server's published record for the brand
        // contains it.
        await(() -> chat.account(brand).published.toString().contains("Is my card on its way?"));
        // The agent's reply is addressed to the open dialog the app created for the brand.
        String dialogId = SdkInstance.getInstance().consumerState.dialogStore.findOpenDialog(brand).dialogId;
        chat.getSocket().agentSays(brand, "a1", dialogId, "It was sent yesterday.");
        ChatMessageListRecyclerView list = screen.findViewById(R.id.lpui_recycler_view);
        // The reply must become the last item of the conversation list.
        await(() -> list.af.getLastItem() != null && "It was sent yesterday.".equals(list.af.getLastItem().record.text));

        // The bank closes the session: Connect's chat says so.
        backEnd.getData().closeSession(sessionId);
        connect.findViewById(R.id.chat_icon_fab).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.session_expired_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A logoff leaves Connect no session.
        SessionManager.logoff();
        // After logoff the stored Connect session id is gone.
        assertNull(PreferencesHelper.getString(SBGEncryptedPreferenceConstants.KEY_CONNECT_SESSION_ID, null));
    }
}
