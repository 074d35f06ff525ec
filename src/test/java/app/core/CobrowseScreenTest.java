/*
 * Drives the conversation screen opened by ConversationScreenTest.openScreen against the
 * ChatServer. The first test has the customer write and an agent join and send a call invitation.
 * It then joins from the invitation's row, grants the microphone and camera, checks the
 * CobrowseActivity intent, and declines to post the consumer's leave action. The second test
 * points the banking host at a BankBackEnd and sets the current chat message for a bank session.
 * It then has the agent close the conversation and waits for a CONVERSATION_RESOLVED status
 * report. Both tests first call startConversation to get an open dialog and a stored session.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrifen.banking.android.chat.livechat.domain.LiveChatMessage;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.bank.BankBackEnd;
import standin.bank.StatusReportEndpoints;
import standin.chat.ChatServer;
import standin.chat.CobrowseEndpoints;

/** The agent's call invitation and the conversation's status, from the connected conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class CobrowseScreenTest {
    /**
     * Uses ConversationScreenTest's brand so that openScreen and server.account refer to the same
     * brand.
     */
    private static final String BRAND = ConversationScreenTest.BRAND;
    private final Application app = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private ActivityController<ConversationActivity2> opened;
    private ConversationActivity2 screen;
    private ChatMessageListRecyclerView list;

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        opened = ConversationScreenTest.openScreen(server);
        screen = opened.get();
        // The message list; position scans its adapter's items.
        list = screen.findViewById(R.id.lpui_recycler_view);
    }

    @After
    public void tearDown() {
        // The screen's receivers go with it, so a later test's broadcasts reach only its own screen.
        opened.pause().stop().destroy();
        ChatConnectTest.stopChatService(server);
    }

    /** The customer writes, so the conversation opens; returns its open dialog. */
    private Dialog2 startConversation(String text) {
        ((EditText) screen.findViewById(R.id.lpui_enter_message_text)).setText(text);
        // Sending publishes a message to the server's account. Both an open dialog for the brand
        // and a session must then be stored before the dialog is returned.
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());
        ConsumerState state = SdkInstance.getInstance().consumerState;
        ChatConnectTest.waitFor(() -> state.dialogStore.findOpenDialog(BRAND) != null && !state.sessionStore.brandIds.isEmpty());
        return state.dialogStore.findOpenDialog(BRAND);
    }

    /**
     * Returns the index of the first list item whose record has the given type, or -1 if there is
     * none. Items with a null record are skipped.
     */
    private int position(MessageType type) {
        for (int i = 0; i < list.af.items.size(); i++) {
            if (list.af.items.get(i).record != null && list.af.items.get(i).record.type == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void callInvitationShowsInTheListAndJoiningAsksForTheMicrophoneAndCameraThenOpensTheCallScreen() throws Exception {
        List<Intent> received = new CopyOnWriteArrayList<>();
        EventBus2.Builder builder = new EventBus2.Builder();
        builder.filter.addAction("BROADCAST_COBROWSE_RECEIVED");
        // Registered before the conversation starts, so the co-browse broadcast sent later is
        // caught.
        EventBus2 receiver = new EventBus2(builder, (context, intent) -> received.add(intent));
        Dialog2 dialog = startConversation("Can you show me the transfer form?");
        server.account(BRAND).addAgent("a1", "Ann", "Lee", "Ann L", "");
        server.getSocket().history.agentJoins(BRAND, dialog.conversationId, "a1");
        // The toolbar title changes to the agent's display name, Ann L, which shows the join has
        // been processed.
        ChatConnectTest.waitFor(() -> "Ann L".equals(((TextView) screen.findViewById(R.id.lpui_toolbar_title)).getText().toString()));

        // The agent invites the customer to a video call: the list shows the invitation and the system text.
        String callDialog = server.getSocket().history.agentInvitesToCall(BRAND, dialog.conversationId, "a1", "s1", true);
        // All three must hold before checking: the invitation row, the system text row and the
        // broadcast.
        ChatConnectTest.waitFor(() -> position(MessageType.COBROWSE) >= 0 && position(MessageType.CONTROLLER_SYSTEM) >= 0 && !received.isEmpty());
        receiver.unregister();
        // The system text uses the agent's display name.
        assertEquals("Ann L invites you to a call", list.af.items.get(position(MessageType.CONTROLLER_SYSTEM)).record.text);
        assertEquals(callDialog, received.get(0).getStringExtra("dialogId"));
        assertEquals("invited", received.get(0).getStringExtra("automaticMessageKey"));

        // Join on the invitation's row: the screen asks for the microphone and the camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        int row = position(MessageType.COBROWSE);
        // A row has a view holder only once it is bound, so the list is scrolled to it and the
        // test waits for the holder.
        list.scrollToPosition(row);
        ChatConnectTest.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        CobrowseViewHolder holder = (CobrowseViewHolder) list.findViewHolderForAdapterPosition(row);
        holder.join.performClick();
        ShadowActivity shadow = shadowOf(screen);
        ChatConnectTest.waitFor(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Both permissions are requested together, microphone first and camera second.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric records the request but does not answer it, so the test grants the
        // permissions and calls onRequestPermissionsResult with the same request code.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ChatConnectTest.waitFor(() -> true);
        Intent call = shadow.getNextStartedActivity();
        assertEquals(CobrowseActivity.class.getName(), call.getComponent().getClassName());
        CobrowseEndpoints endpoints = CobrowseEndpoints.of(server);
        // The call screen gets the session URL for s1, the invitation's dialog id and is_video
        // true.
        assertEquals(endpoints.sessionUrl(BRAND, "s1"), call.getStringExtra("cobrowse.url"));
        assertEquals(callDialog, call.getStringExtra("cobrowse.dialog_id"));
        assertTrue(call.getBooleanExtra("cobrowse.is_video", false));

        // Leaving the call from its row posts the consumer's action to the session.
        holder.decline.performClick();
        // Declining posts the consumer's action, which the server records under session s1.
        ChatConnectTest.waitFor(() -> endpoints.actions.containsKey("s1"));
        // (Screens that earlier tests left open in this process also hear the local broadcast and post it too.)
        assertEquals(CoBrowseManager.consumerLeftState, endpoints.actions.get("s1").get(0));
    }

    @Test
    public void conversationResolvedOnTheScreenReachesTheBanksStatusReport() throws Exception {
        BankBackEnd backEnd = BankBackEnd.start();
        try {
            // As in the status report test, the STUB environment plus the custom host sends
            // banking calls to this back end.
            PreferencesHelper.preferences.putInt(DefaultSharedPrefConstants.KEY_ENVIRONMENT, EnvironmentConfig.STUB.ordinal());
            PreferencesHelper.putString(DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST,
                    "http://" + backEnd.getHost() + ":" + backEnd.getPort());
            // The chat was started from Connect for the customer's bank session.
            String sessionId = backEnd.getData().openSession("12345678");
            // The current message ties the conversation to the bank session, and its token lp-9
            // comes back as the report's usid.
            ChatUtil.INSTANCE.setCurrentMessage(ChatUtil.INSTANCE.parseChatMessage(
                    "{\"code\":\"" + sessionId + "\",\"treatment\":\"ChatNewMessage\",\"token\":\"lp-9\"}"));
            Dialog2 dialog = startConversation("Please close my old card");
            ConsumerState state = SdkInstance.getInstance().consumerState;

            // The service tells the screen that the agent resolved the conversation.
            ConversationScreenTest.agentClosesConversation(server, state, dialog);

            StatusReportEndpoints reports = StatusReportEndpoints.of(backEnd.getData());
            // Other status reports may arrive too, so both the wait and the lookup filter for the
            // resolved code.
            ChatConnectTest.waitFor(() -> reports.reports().stream().anyMatch(r -> "CONVERSATION_RESOLVED".equals(r.get("statusCode"))));
            StatusReportEndpoints.Report report = reports.reports().stream()
                    .filter(r -> "CONVERSATION_RESOLVED".equals(r.get("statusCode"))).findFirst().get();
            assertEquals("12345678", report.can);
            assertEquals("lp-9", report.get("usid"));
        } finally {
            // Cleared in finally, so a failed assertion still leaves no current message or running
            // back end for later tests.
            ChatUtil.INSTANCE.setCurrentMessage(null);
            backEnd.close();
        }
    }
}
