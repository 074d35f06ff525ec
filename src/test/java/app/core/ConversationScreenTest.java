/*
 * Tests the conversation activity end to end against a local chat server: date picker results,
 * document picking, the feedback survey after an agent closes the conversation, and the disconnect
 * and cleanup when a stale login leaves for another app. setUp starts the server and opens
 * ConversationActivity2 through openScreen, which returns only once the loading view is gone and
 * the brand's session has no pending history. Each test then works through the
 * ConversationFragment found by its tag. Several tests send a message and wait for the server's
 * published map to fill before going on. tearDown pauses a screen that is still resumed and stops
 * the server.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.lpdatepicker.Type;
import com.evdedex.messaging.model.AmsMessages;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.chat.ChatServer;

/** The connected conversation screen's picked dates, documents, survey and stale login, against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {
    /**
     * Package-visible so that the static helpers here can use the same brand.
     */
    static final String BRAND = "41234567";
    /**
     * Builds the JSON body of the change notification in agentClosesConversation.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    private final Application app = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private ActivityController<ConversationActivity2> opened;
    private ConversationActivity2 screen;
    private ConversationFragment fragment;

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        opened = openScreen(server);
        screen = opened.get();
        // The tests call the fragment directly to open the date picker and to suspend messaging.
        fragment = (ConversationFragment) screen.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
    }

    /** Opens the conversation screen by its intent for customer 12345678 of the brand, once it is connected and subscribed. */
    static ActivityController<ConversationActivity2> openScreen(ChatServer server) {
        Application app = RuntimeEnvironment.getApplication();
        ConsumerState state = ChatConnectTest.newConsumerState();
        // The intent carries the brand id, AuthParams with a server token for customer 12345678 of
        // the brand, and default view params.
        Intent open = new Intent(app, ConversationActivity2.class).putExtra("brand_id", BRAND)
                .putExtra("auth_key", new AuthParams(LPAuthenticationType.AUTH, server.brandToken(BRAND, "12345678", 600), null, null, null))
                .putExtra("view_params", new ChatState2());
        ActivityController<ConversationActivity2> opened = Robolectric.buildActivity(ConversationActivity2.class, open).setup();
        // Polls until the loading view exists and is GONE, which is taken here as the sign that
        // the screen is connected.
        ChatConnectTest.waitFor(() -> opened.get().findViewById(R.id.lpui_loading_view) != null
                && opened.get().findViewById(R.id.lpui_loading_view).getVisibility() == View.GONE);
        // The subscription's first conversation change (the customer's conversations, if any) has been taken.
        ChatConnectTest.waitFor(() -> state.sessionStore.sessions.get(BRAND) != null && !state.sessionStore.sessions.get(BRAND).historyPending);
        return opened;
    }

    @After
    public void tearDown() {
        // A paused screen no longer hears the broadcasts of later tests.
        if (screen.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            opened.pause();
        }
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void pickedDateRangeGoesOutWithItsMetadataAndCancelSendsNothing() {
        // A min of 0 and a max of Long.MAX_VALUE put no limit on the picked dates.
        CalendarInitInfo range = new CalendarInitInfo("Dates", "Pick", 0, Long.MAX_VALUE, Type.RANGE, "yyyy-MM-dd");
        fragment.openDatePicker(range);
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(DatePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The first picker is cancelled with an empty intent; the later check that exactly one
        // message was published shows the cancel sent nothing.
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, new Intent());

        fragment.openDatePicker(range);
        picker = shadow.getNextStartedActivityForResult();
        // An OK result carries back the init info and the start and end epoch seconds under the
        // same keys DatePickerActivity uses for its result.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("CALENDAR_INIT_INFO", range)
                .putExtra("RESULT_START_DATE_IN_SECONDS", 1767225600L).putExtra("RESULT_END_DATE_IN_SECONDS", 1767830400L));
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());

        assertEquals(1, server.account(BRAND).published.size());
        String sent = server.account(BRAND).published.values().iterator().next().toString();
        // The published payload must hold the picker metadata with start and end unchanged, and a
        // " - " separator somewhere in the sent text.
        assertTrue(sent, sent.contains("\"type\":\"datePickerResponse\",\"start\":1767225600,\"end\":1767830400"));
        assertTrue(sent, sent.contains(" - "));
    }

    @Test
    public void documentOutsideTheListIsRefusedAndAPhotoGoesToTheCaptionPreview() throws Exception {
        File notes = new File(app.getCacheDir(), "notes.txt");
        // A two-byte text file, and below a file that begins with the first four bytes of the PNG
        // signature, are written to the cache directory to be returned as picked documents.
        Files.write(notes.toPath(), new byte[]{'h', 'i'});
        File photo = new File(app.getCacheDir(), "receipt.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.lpui_attachment_document).performClick();
        // The text file comes back as the picker result: a not-supported toast is expected and no
        // caption preview fragment is added.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertEquals(app.getString(R.string.lp_failed_file_type_not_supported), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment") != null);

        screen.findViewById(R.id.lpui_attachment_document).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Pending child transactions are run first so that the preview fragment added for the
        // photo can be found at once.
        fragment.getChildFragmentManager().executePendingTransactions();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment"));
    }

    @Test
    public void conversationClosedWhileOpenHereOpensTheSurvey() throws Exception {
        EditText text = screen.findViewById(R.id.lpui_enter_message_text);
        text.setText("Please close my old card");
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
        // Sending a message and waiting for it to be published makes sure an open dialog exists
        // for the close notification.
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());
        ConsumerState state = SdkInstance.getInstance().consumerState;
        Dialog2 dialog = state.dialogStore.findOpenDialog(BRAND);
        // A subscription id must exist, because agentClosesConversation takes the first key of
        // brandIds as the notification's subscriptionId.
        ChatConnectTest.waitFor(() -> !state.sessionStore.brandIds.isEmpty());
        // The service's change notification: the agent closed the conversation.
        agentClosesConversation(server, state, dialog);

        // The survey counts as opened once the child FeedbackFragment is present.
        ChatConnectTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("FeedbackFragment") != null);
    }

    @Test
    public void staleLoginLeavingForAnotherAppDisconnectsAndARemovedTaskClearsOnlyTheBrandsChat() throws Exception {
        EditText text = screen.findViewById(R.id.lpui_enter_message_text);
        text.setText("Is my transfer through?");
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());
        // The login goes stale: the service's token is renewed with a one-second life, which then passes.
        server.tokenLifetimeSeconds = 1;
        // Messaging is suspended so that the renewed short-lived token takes effect, and the test
        // waits until the account reports the brand as stale.
        fragment.suspendMessaging();
        ChatConnectTest.waitFor(() -> SdkInstance.getInstance().consumerState.accountsController.isStale(BRAND));
        // This file is kept outside the brand's chat data, to show that removing the task clears
        // only that data.
        File kept = new File(app.getFilesDir(), "statement.pdf");
        Files.write(kept.toPath(), new byte[]{1});

        // The customer opens the document picker (another app) and the screen stops.
        screen.findViewById(R.id.lpui_attachment_document).performClick();
        // Pausing and stopping the screen must close every connection to the server and start
        // ConversationInBackgroundService.
        opened.pause().stop();
        ChatConnectTest.waitFor(() -> server.getSocket().openConnections() == 0);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ConversationInBackgroundService.class.getName(), service.getComponent().getClassName());
        ConsumerState state = SdkInstance.getInstance().consumerState;
        // The brand's messages are still stored after the stop, so the disconnect alone does not
        // clear them.
        assertFalse(state.messages.loadMessages(AmsMessages.MessagesSortedBy.TargetId, BRAND, 0, -1, -1).isEmpty());

        // The task is removed: the brand's chat data goes, the app's other files stay.
        Robolectric.buildService(ConversationInBackgroundService.class, service).create().startCommand(0, 1).get().onTaskRemoved(null);
        ChatConnectTest.waitFor(() -> state.messages.loadMessages(AmsMessages.MessagesSortedBy.TargetId, BRAND, 0, -1, -1).isEmpty());
        assertTrue(kept.exists());
    }

    /** The service's change notification to the brand's customer 12345678: the agent closed the dialog's conversation. */
    static void agentClosesConversation(ChatServer server, ConsumerState state, Dialog2 dialog) throws java.io.IOException {
        // The subscription id is the first key of brandIds; the body carries one UPSERT change for
        // the dialog's conversation with state CLOSE, the dialog's start time as startTs, and the
        // current time as endTs.
        ObjectNode body = JSON.createObjectNode().put("subscriptionId", state.sessionStore.brandIds.keySet().iterator().next());
        ObjectNode details = body.putArray("changes").addObject().put("type", "UPSERT").putObject("result")
                .put("conversationId", dialog.conversationId).putObject("conversationDetails").put("state", "CLOSE")
                .put("startTs", dialog.startTimestamp).put("endTs", System.currentTimeMillis());
        details.putObject("participants").putArray("agents").add("a1");
        // One MAIN messaging dialog, closed with reason AGENT, is listed with its creation time
        // set to the dialog's start time.
        details.putArray("dialogs").addObject().put("dialogId", dialog.dialogId).put("dialogType", "MAIN").put("channelType", "MESSAGING")
                .put("state", "CLOSE").put("closeReason", "AGENT").put("creationTs", dialog.startTimestamp);
        // Sent as cqm.ExConversationChangeNotification to the server-side connection of customer
        // 12345678.
        server.getSocket().notify(server.consumerOf(BRAND, "12345678"), "cqm.ExConversationChangeNotification", body);
    }
}
