package org.qualaro.bank.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import app.core.ConfigFileNames;
import app.core.ConfigSource;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.StartupTasks;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.launch.ui.activity.SplashActivity;
import org.qualaro.bank.notification.fcm.BankMessagingService;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.notification.ui.activity.NotificationsActivity;
import org.qualaro.bank.notification.ui.activity.NotificationsSettingsActivity;
import org.qualaro.bank.profile.ProfileActivity;
import org.qualaro.bank.notification.ui.fragment.NotificationsHistoryFragment;
import org.qualaro.bank.notification.ui.fragment.NotificationsSetupFragment;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;

import standin.bank.BankBackEnd;
import standin.bank.PushEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private BankBackEnd backEnd;
    private PushEndpoints push;
    private Application app;
    private Preferences preferences;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        backEnd = BankBackEnd.start();
        // PushEndpoints reads the back end's data, so registrations and calls seen here are the
        // ones the running back end received.
        push = PushEndpoints.of(backEnd.getData());
        app = RuntimeEnvironment.getApplication();
        preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        // The environment is stored by its ordinal, so reordering EnvironmentConfig's constants
        // would change which environment this value selects.
        preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
        preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
    }

    @After
    public void stopBackEnd() {
        // Closing after every test keeps one test's registrations and calls out of the next.
        backEnd.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 passes of a 25 ms sleep followed by a looper idle, about five seconds in all.
        // The final assertTrue re-evaluates the condition, so one met on the last pass still
        // passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What the messaging library does with a new token: hands it to the app's messaging service. */
    private void newToken(String token) {
        // Each call builds and creates a new service instance before handing it the token.
        Robolectric.buildService(BankMessagingService.class).create().get().onNewToken(token);
    }

    private boolean submitted() {
        // The default is false, so a missing key counts as not yet submitted.
        return PreferencesHelper.getBoolean(DefaultSharedPrefConstants.KEY_FCM_REGISTRATION_TOKEN_SUBMITTED_STATUS, false);
    }

    private void historyFlag(boolean on) throws Exception {
        // String.replace inserts the notification.history entry after every <dict> in the default
        // config; with the flag off, the default is written unchanged.
        String config = on ? BankBackEnd.DEFAULT_CONFIG.replace("<dict>",
                "<dict><key>notification.history</key><string>enabled</string>") : BankBackEnd.DEFAULT_CONFIG;
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), ConfigFileNames.getConfigFileName()))) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
        // The file alone is not enough: refresh makes ConfigSource read the rewritten file before
        // the screen is opened.
        CommonsRegistry.INSTANCE.lookup(ConfigSource.class).refresh();
    }

    @Test
    public void aNewTokenIsRegisteredOnceThenUpdated() throws Exception {
        newToken("token-1");
        await(this::submitted);
        assertTrue(push.isRegistered("token-1"));

        // Sending the same token again must add no call; the call list checked at the end has a
        // single register.
        newToken("token-1");
        await(this::submitted);
        newToken("token-2");
        // This waits on the back end and not on the flag first, because the flag is still true
        // from token-1 and awaiting it alone would return at once.
        await(() -> push.isRegistered("token-2"));
        await(this::submitted);

        // The update replaced token-1 rather than adding token-2 beside it.
        assertFalse(push.isRegistered("token-1"));
        assertEquals(Arrays.asList("/services/pushnotf/register", "/services/pushnotf/updatetoken"), push.getCalls());
    }

    @Test
    public void aTokenTheBankDidNotTakeIsSentAgainLater() throws Exception {
        // Calls go under /down, so the back end does not register the token and the submitted flag
        // stays false.
        preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort() + "/down");
        newToken("token-1");
        // There is no positive condition to wait for here, so a fixed pause gives the failed
        // attempt time to finish.
        Thread.sleep(500);
        assertFalse(submitted());
        assertFalse(push.isRegistered("token-1"));

        preferences.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                "http://" + backEnd.getHost() + ":" + backEnd.getPort());
        // The service is not called again; the startup tasks must resend the token kept from the
        // failed attempt.
        StartupTasks.run(); // what the next start does
        await(this::submitted);
        assertTrue(push.isRegistered("token-1"));
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheApp() throws Exception {
        newToken("token-1");
        await(this::submitted);
        // The payload the back end would push is handed straight to onMessageReceived, addressed
        // to token-1.
        Map<String, String> data = push.send("token-1", "Payment received", "You received $25.00", "ACCOUNT");

        Robolectric.buildService(BankMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("token-1").setData(data).build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("default.notification", notification.getChannelId());
        assertEquals("You received $25.00", shadowOf(notification).getContentText().toString());
        // The tap intent opens SplashActivity and carries two ids: the app's internal notification
        // id and the server's notificationID.
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        Intent opened = tap.getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("k_internal_usage_notif_id"));
        assertEquals(data.get("notificationID"), opened.getStringExtra("k_notif_id"));
        // After this one notification used internal id "1", the stored number reads 2.
        assertEquals(2, preferences.getInt(DefaultSharedPrefConstants.KEY_NOTIFICATION_NUMBER_ID, -1));
    }

    @Test
    public void historyListsTheAlertsSentToTheDeviceWhenTheFlagIsOn() throws Exception {
        newToken("token-1");
        await(this::submitted);
        push.send("token-1", "Payment received", "You received $25.00", "ACCOUNT");
        push.send("token-1", "Low balance", "Your balance is below $50", "ACCOUNT");
        // Both alerts exist on the back end before the flag is set and the screen opens.
        historyFlag(true);

        NotificationsActivity activity = openNotifications();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertTrue(shown instanceof NotificationsHistoryFragment);
        LinearLayout list = activity.findViewById(R.id.notifications_history_list);
        // The rows arrive asynchronously, so the test waits for both before reading them.
        await(() -> list.getChildCount() == 2);
        // Newest first: the alert sent second is at index 0, and the first alert's message is at
        // index 1.
        assertEquals("Low balance", ((TextView) list.getChildAt(0).findViewById(R.id.notification_subject)).getText().toString());
        assertEquals("You received $25.00", ((TextView) list.getChildAt(1).findViewById(R.id.notification_message)).getText().toString());
    }

    @Test
    public void withTheFlagOffTheSetupScreenShows() throws Exception {
        historyFlag(false);
        NotificationsActivity activity = openNotifications();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertTrue(shown instanceof NotificationsSetupFragment);
        // The setup screen's settings row leads to the system's app notification settings.
        activity.findViewById(R.id.notifications_setup_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
    }

    /** Launch screen -> Profile -> notification settings -> banking notifications. */
    public static NotificationsActivity openNotifications() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(launch).clickMenuItem(R.id.menu_profile);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.rl_notification_setup).performClick();
        NotificationsSettingsActivity settings = Robolectric.buildActivity(NotificationsSettingsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.bankingNotificationsLayout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
    }
}
