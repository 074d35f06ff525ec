/*
 * Checks that an unread count reported by the messaging layer reaches the web banking page as a
 * chat status refresh. Setup starts a local back end, routes HTTP through it, selects the STUB
 * environment with the back end as custom host, and clears any stored SessionData. The test opens
 * MobileBankingV3Activity on a URL carrying a fresh session id and initialises Infra with its
 * context. It then calls UnreadMessagesCallback.onSuccess with 0 and with 2, comparing the
 * WebView's last loaded URL after each.
 */
package org.qualaro.bank.web.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.core.ModelRegistry;
import app.core.Preferences;
import app.core.SessionData;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.evdedex.infra.Infra;
import com.evdedex.messaging.model.UnreadMessagesCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.bank.BankBackEnd;

/** The messaging layer's unread count reaches the web banking page's chat status. */
@RunWith(RobolectricTestRunner.class)
public class ChatUnreadBadgeTest {
    /**
     * The whole javascript: URL is compared as one string, so any change in spacing or key order
     * breaks the assertions.
     */
    private static final String CHAT_STATUS =
            "javascript:NativeJSInterface.refreshData(JSON.stringify({\"type\":\"ChatStatus\", \"subType\":\"ChatUnreadMessages\"}))";

    private BankBackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BankBackEnd.start();
        System.setProperty("http.proxyHost", backEnd.getHost());
        System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
        Preferences preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        String host = backEnd.getUrl();
        preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST, host.substring(0, host.length() - 1));
        // Removed so that a SessionData left by an earlier test does not carry over into this one.
        ModelRegistry.remove(SessionData.class);
    }

    @After
    public void stopBackEnd() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backEnd.close();
    }

    @Test
    public void unreadAgentMessagesRefreshTheChatStatusAndNoneLeaveThePage() {
        // Opens a session on the back end, whose id goes into the URL's SessionID parameter.
        String sessionId = backEnd.getData().openSession("12345678");
        Intent intent = new Intent().putExtra("url", "https://www.brandthree.example/mobile/dashboard?SessionID=" + sessionId);
        MobileBankingV3Activity activity = Robolectric.buildActivity(MobileBankingV3Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Infra is initialised with the activity's application context after the activity exists
        // and before any callback fires.
        Infra.instance.init(activity.getApplicationContext());

        // A count of zero must not load the chat status URL.
        new UnreadMessagesCallback(null, "d1", "brand", null).onSuccess(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(CHAT_STATUS, shadowOf(MobileBankingV3Activity.getWebView(activity)).getLastLoadedUrl());

        // A count of 2 makes the activity load exactly CHAT_STATUS.
        new UnreadMessagesCallback(null, "d1", "brand", null).onSuccess(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CHAT_STATUS, shadowOf(MobileBankingV3Activity.getWebView(activity)).getLastLoadedUrl());
    }
}
