package org.qualaro.bank.felix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.core.UnreadCountRequest;
import app.core.AuthParams;
import app.core.ChatState2;
import app.core.ChatUtil;
import app.core.ConfigHolder;
import app.core.ChatConnectTest;
import app.core.ConversationActivity2;
import app.core.LiveChatClient;
import app.core.LiveChatInitAttributes;
import app.core.ModelRegistry;
import app.core.PreferencesHelper;
import app.core.SdkInstance;
import app.core.SessionData;

import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.bank.BankBackEnd;
import standin.bank.ChatTokenEndpoints;
import standin.chat.ChatServer;


/**
 * Connect's chat row opens the conversation screen with the token the bank issued (refreshed once expired); it
 * connects, shows the history and the agent, sends what is typed and disconnects in the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectCategoriesActivityTest.CountryGeocoder.class)
public class LiveChatStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BankBackEnd backEnd;
    private String sessionId;
    private ChatServer chat;

    @Before
    public void setUp() throws Exception {
        backEnd = BankBackEnd.start();
        PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        PreferencesHelper.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        File file = new File(app.getFilesDir(), EnvironmentConfig.STUB.getConfigFile());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(BankBackEnd.DEFAULT_CONFIG.replace("<dict>", "<dict><key>chat.native</key><string>true</string>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        ConfigHolder.config.refresh();
        sessionId = backEnd.getData().openSession("12345678");
        PreferencesHelper.putString(SBGEncryptedPreferenceConstants.KEY_CONNECT_SESSION_ID, sessionId);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectCategoriesActivityTest.inAdelaide(app);
        chat = startChat();
    }

    /** The chat service, reached through its hosts' tunnel, with no chat running yet in the process-wide messaging layer. */
    static ChatServer startChat() throws Exception {
        ChatServer chat = ChatConnectTest.startChatService();
        ChatConnectTest.newConsumerState();
        UnreadCountRequest.unreadCounts = null;
        return chat;
    }

    /** The chat service trusts the bank's chat tokens for the configured brand, which is returned. */
    static String trustBankTokens(BankBackEnd backEnd, ChatServer chat) {
        String brand = ((LiveChatInitAttributes) ChatUtil.INSTANCE.getChatSettings()).brandId;
        byte[] bankKey = ChatTokenEndpoints.of(backEnd.getData()).secret;
        System.arraycopy(bankKey, 0, chat.account(brand).connectorKey, 0, bankKey.length);
        return brand;
    }

    @After
    public void tearDown() {
        ModelRegistry.remove(SessionData.class);
        ChatConnectTest.stopChatService(chat);
        backEnd.close();
    }

    /** Waits up to 20 s for the condition, running the main looper; fails if it never holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            // Also runs what the screen posts with a delay (the chat state check waits 250 ms).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static java.util.List<String> texts(ChatMessageListRecyclerView list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        list.af.items.forEach(entry -> texts.add(entry.record == null ? null : entry.record.text));
        return texts;
    }

    @Test
    public void chatRowOpensTheConversationScreenWithTheIssuedToken() throws Exception {
        assertTrue(ChatUtil.INSTANCE.getChatView() instanceof LiveChatClient);
        Intent fromDashboard = new Intent(app, ConnectCategoriesActivity.class)
                .putExtra("is_from_dashboard", true).putExtra("lp_session_id", "lp-42");
        ConnectCategoriesActivity activity = Robolectric.buildActivity(ConnectCategoriesActivity.class, fromDashboard).setup().get();
        // No conversation runs yet: the step offers the chat in its "Chat with us" row.
        await(() -> activity.findViewById(R.id.connect_chat_row) != null
                && activity.findViewById(R.id.connect_chat_row).getVisibility() == View.VISIBLE);
        String brand = trustBankTokens(backEnd, chat);
        // The customer's earlier chat, closed yesterday, is held by the chat service.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        chat.getSocket().history.closedConversation(brand, "12345678", "a1", yesterday, yesterday + 600_000L,
                "Your card is on its way", "Thanks");
        // The first token the bank issues has already expired.
        ChatTokenEndpoints tokens = ChatTokenEndpoints.of(backEnd.getData());
        tokens.expireNext = true;
        activity.findViewById(R.id.connect_chat_row).performClick();

        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ConversationActivity2.class.getName(), started[0].getComponent().getClassName());
        assertEquals(brand, started[0].getStringExtra("brand_id"));
        AuthParams auth = started[0].getParcelableExtra("auth_key");
        assertEquals(LPAuthenticationType.AUTH, auth.authType);
        assertEquals(ChatTokenEndpoints.of(backEnd.getData()).tokenOf("lp-42"), auth.authKey);
        assertTrue(started[0].getParcelableExtra("view_params") instanceof ChatState2);

        // The screen opens; the chat service refuses the expired token (1012), the bank issues a new one
        // (LP_ON_TOKEN_EXPIRED_INTENT_ACTION, a refresh), and the screen connects with it.
        String expired = auth.authKey;
        ActivityController<ConversationActivity2> opened = Robolectric.buildActivity(ConversationActivity2.class, started[0]).setup();
        ConversationActivity2 screen = opened.get();
        TextView status = screen.findViewById(R.id.lpmessaging_ui_connection_status_view);
        // The refused token may already have been answered ("No connection"); the refreshed one connects again.
        java.util.List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(status.getText().toString()));
        status.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            public void onTextChanged(CharSequence text, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable text) { shown.add(text.toString()); }
        });
        await(() -> screen.findViewById(R.id.lpui_loading_view) != null);
        await(() -> screen.findViewById(R.id.lpui_loading_view).getVisibility() == View.GONE);
        await(() -> app.getString(R.string.lp_connection_status_connected).equals(status.getText().toString()));
        assertTrue(shown.toString(), shown.indexOf(app.getString(R.string.lp_connection_status_connecting))
                < shown.lastIndexOf(app.getString(R.string.lp_connection_status_connected)));
        assertTrue(shown.contains(app.getString(R.string.lp_connection_status_connecting)));
        assertTrue(chat.answers.toString(), chat.answers.stream().anyMatch(answer -> answer.endsWith("authenticate 401")));
        assertNotEquals(expired, SdkInstance.getInstance().consumerState.accountsController.getAuthParams(brand).authKey);
        // What is typed goes over the socket.
        // The earlier conversation comes back from the server into the list.
        ChatMessageListRecyclerView list = screen.findViewById(R.id.lpui_recycler_view);
        await(() -> texts(list).containsAll(java.util.List.of("Your card is on its way", "Thanks")));
        // The pusher counts the agent's message there as unread: Connect's chat button says so.
        await(() -> app.getString(R.string.lp_accessibility_new_messages_resume_chat)
                .equals(String.valueOf(activity.findViewById(R.id.chat_icon_fab).getContentDescription())));
        EditText text = screen.findViewById(R.id.lpui_enter_message_text);
        text.setText("Hello, is anyone there?");
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
        await(() -> chat.account(brand).published.toString().contains("Hello, is anyone there?"));
        assertEquals("", text.getText().toString());
        // The agent's answer shows in the list (under its date header) after the consumer's message.
        String dialogId = SdkInstance.getInstance().consumerState.dialogStore.findOpenDialog(brand).dialogId;
        chat.getSocket().agentSays(brand, "a1", dialogId, "How can I help?");
        await(() -> "How can I help?".equals(list.af.getLastItem().record.text));
        assertEquals("Hello, is anyone there?", list.af.getItem(list.af.items.size() - 2).record.text);
        // The agent joins the conversation: the toolbar names the agent.
        chat.account(brand).addAgent("a1", "Ann", "Lee", "Ann L", "");
        chat.getSocket().history.agentJoins(brand, dialogId, "a1");
        TextView title = screen.findViewById(R.id.lpui_toolbar_title);
        await(() -> "Ann L".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lpui_toolbar_avatar).getVisibility());

        // Left in the background, the screen's socket closes after the short background timeout.
        opened.pause().stop();
        assertEquals(1, chat.getSocket().openConnections());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.background_timeout_short_ms)));
        await(() -> chat.getSocket().openConnections() == 0);
    }
}
