package org.qualaro.bank.felix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.core.AuthParams;
import app.core.ChatState2;
import app.core.ChatUtil;
import app.core.ConfigHolder;
import app.core.LiveChatClient;
import app.core.ModelRegistry;
import app.core.PreferencesHelper;
import app.core.SessionData;

import com.evdedex.infra.auth.LPAuthenticationType;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.bank.BankBackEnd;
import standin.bank.ChatTokenEndpoints;

/** Connect's chat button opens the program's conversation screen with the token the bank issued. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BankBackEnd backEnd;
    private String sessionId;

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
    }

    @After
    public void tearDown() {
        ModelRegistry.remove(SessionData.class);
        backEnd.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void chatButtonOpensTheConversationScreenWithTheIssuedToken() throws Exception {
        assertTrue(ChatUtil.INSTANCE.getChatView() instanceof LiveChatClient);
        Intent fromDashboard = new Intent(app, ConnectCategoriesActivity.class)
                .putExtra("is_from_dashboard", true).putExtra("lp_session_id", "lp-42");
        ConnectCategoriesActivity activity = Robolectric.buildActivity(ConnectCategoriesActivity.class, fromDashboard).setup().get();
        FloatingActionButton fab = activity.findViewById(R.id.chat_icon_fab);
        await(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();

        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("app.core.ConversationActivity2", started[0].getComponent().getClassName());
        assertEquals("YOUR_TEST_BRAND_ID", started[0].getStringExtra("brand_id"));
        AuthParams auth = started[0].getParcelableExtra("auth_key");
        assertEquals(LPAuthenticationType.AUTH, auth.authType);
        assertEquals(ChatTokenEndpoints.of(backEnd.getData()).tokenOf("lp-42"), auth.authKey);
        assertTrue(started[0].getParcelableExtra("view_params") instanceof ChatState2);
    }
}
