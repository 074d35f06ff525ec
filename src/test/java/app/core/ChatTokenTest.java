/*
 * Tests starting a live chat from a parsed chat message and refreshing its JWT through the
 * BankBackEnd's chat token endpoint. It also covers two failure paths: a closed bank session and
 * an unreachable token service. A fake ChatView records tokens passed to startLiveChat and
 * setJwtToken, and a ChatUtil listener records broadcast actions, so each test reads its results
 * from three lists. setUp points the banking host at the back end, installs the view, settings and
 * listener, and builds an activity. tearDown removes them before closing the server. Every
 * asynchronous step is followed by await, which drains the main looper.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrifen.banking.android.chat.base.domain.ChatMessage;
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenResponse;
import com.dorrifen.banking.android.chat.livechat.domain.LiveChatLaunchAttributes;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.bank.BankBackEnd;
import standin.bank.ChatTokenEndpoints;

/** Starting a chat and refreshing its token through the bank's token service (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ChatTokenTest {

    private BankBackEnd backEnd;
    private Activity activity;
    /**
     * Callbacks add to these lists while the test reads them, so they are copy-on-write lists.
     */
    private final List<String> started = new CopyOnWriteArrayList<>();
    private final List<String> refreshed = new CopyOnWriteArrayList<>();
    private final List<String> actions = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so tearDown removes the same instance that setUp added.
     */
    private final ChatCallbacks.Listener listener = intent -> actions.add(intent.getAction());

    /** The chat screen: records the tokens it is started or refreshed with. */
    private final ChatView view = new ChatView() {
        // Only the two token methods record anything; the other overrides do nothing.
        public void initView(android.content.Context context) { }
        public void setIndicator(ResultCallback<Integer, Exception> callback) { }
        public void confirmDismiss(ResultCallback<Boolean, Exception> callback) { }
        public void closeChat() { }
        public void hideChat(Activity activity) { }
        public void setJwtToken(String jwtToken) { refreshed.add(jwtToken); }
        public void startLiveChat(Activity activity, LiveChatLaunchAttributes attributes, LiveChatTokenResponse tokenResponse) {
            started.add(tokenResponse.getJwtToken());
        }
    };

    @Before
    public void setUp() throws Exception {
        backEnd = BankBackEnd.start();
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        PreferencesHelper.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        ChatUtil.INSTANCE.setChatView(view);
        // An empty anonymous ChatSettings that overrides nothing.
        ChatUtil.INSTANCE.setChatSettings(new ChatSettings() { });
        ChatUtil.addListener(listener);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChatUtil.removeListener(listener);
        ChatUtil.INSTANCE.setChatView(null);
        ChatUtil.INSTANCE.setChatSettings(null);
        backEnd.close();
    }

    /**
     * Builds the JSON a chat message carries. The code is the bank session id, and the token is
     * the chat session id that the endpoint keys its tokens by, as tokenOf("lp-42") shows.
     */
    private static ChatMessage message(String sessionId, String lpSessionId) {
        return ChatUtil.INSTANCE.parseChatMessage("{\"code\":\"" + sessionId + "\",\"treatment\":\"ChatNewMessage\",\"token\":\"" + lpSessionId + "\"}");
    }

    /**
     * Tries up to 200 times, idling the main looper and sleeping 25 ms each round, about five
     * seconds in all. It then idles once more and asserts, so a condition that never holds fails
     * here.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The last idle runs anything posted by the work that just made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given text exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anOpenSessionStartsTheChatWithTheIssuedTokenAndARefreshReplacesIt() throws Exception {
        String sessionId = backEnd.getData().openSession("12345678");
        ChatMessage message = message(sessionId, "lp-42");
        // The call returns true at once, but the view is started only after the token request
        // completes, hence the wait.
        assertTrue(ChatUtil.INSTANCE.startChatFromMessage(activity, message));
        await(() -> started.size() == 1);
        // The view must be started with the token the endpoint last issued for lp-42.
        String first = ChatTokenEndpoints.of(backEnd.getData()).tokenOf("lp-42");
        assertEquals(first, started.get(0));

        // With the third argument true, the new token arrives through setJwtToken rather than
        // startLiveChat, as the final started.size() check confirms.
        ChatUtil.INSTANCE.requestJwtToken(activity, message, true);
        await(() -> refreshed.size() == 1);
        String second = ChatTokenEndpoints.of(backEnd.getData()).tokenOf("lp-42");
        assertEquals(second, refreshed.get(0));
        // Each request gets a new token from the endpoint, so the refreshed one must differ.
        assertTrue(!first.equals(second));
        await(() -> actions.contains("lp_on_token_refreshed"));
        assertEquals(1, started.size());
    }

    @Test
    public void anExpiredSessionBroadcastsSessionExpiredWithoutADialog() throws Exception {
        String sessionId = backEnd.getData().openSession("12345678");
        // The bank session is closed before the request, which sends the test down the
        // session-expired path.
        backEnd.getData().closeSession(sessionId);
        // Dialogs shown by earlier tests stay in ShadowDialog's list, so only those shown after
        // this count are checked.
        int shown = ShadowDialog.getShownDialogs().size();
        ChatUtil.INSTANCE.startChatFromMessage(activity, message(sessionId, "lp-42"));
        await(() -> actions.contains("lp_session_expired"));
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertTrue(!hasText(dialog.getWindow().getDecorView(), activity.getString(R.string.chat_unavailable)));
        }
        assertTrue(started.isEmpty());
    }

    @Test
    public void anUnreachableTokenServiceShowsChatUnavailable() throws Exception {
        String sessionId = backEnd.getData().openSession("12345678");
        // Starting and then closing a back end leaves a host and port with nothing listening, so
        // the token request cannot connect.
        BankBackEnd gone = BankBackEnd.start();
        gone.close();
        PreferencesHelper.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + gone.getHost() + ":" + gone.getPort());
        ChatUtil.INSTANCE.startChatFromMessage(activity, message(sessionId, "lp-42"));
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A failed connection shows an AlertDialog with the token service error message and the
        // chat-unavailable text, and broadcasts no session expiry.
        assertEquals(activity.getString(R.string.chat_token_service_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(hasText(dialog.getWindow().getDecorView(), activity.getString(R.string.chat_unavailable)));
        assertTrue(started.isEmpty() && !actions.contains("lp_session_expired"));
    }
}
