/*
 * Tests an agent's secure form and an appointment offer on the connected conversation screen.
 * setUp starts the server and opens the screen; tearDown pauses the activity, then stops the
 * server. The form test sends a text to open a dialog, has the agent send a form, and taps the
 * row's button to open SecuredFormFragment's web view. It then plays the browser with an OkHttp
 * client that does not follow redirects, submits the form, and hands the redirect to the web view
 * client, checking the submission is published into the dialog and a second tap gets a new token.
 * The appointment test opens the scheduler with two slots, taps the second and checks the
 * published text and scheduleSlot metadata.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.fasterxml.jackson.databind.JsonNode;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.chat.ChatServer;
import standin.chat.FormEndpoints;

/** An agent's secure form and an offered appointment, from the connected conversation screen against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatFormsScreenTest {
    private static final String BRAND = ConversationScreenTest.BRAND;
    private ChatServer server;
    /**
     * Kept so tearDown can pause the activity.
     */
    private ActivityController<ConversationActivity2> opened;
    private ConversationFragment fragment;

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        opened = ConversationScreenTest.openScreen(server);
        fragment = (ConversationFragment) opened.get().getSupportFragmentManager().findFragmentByTag("ConversationFragment");
    }

    @After
    public void tearDown() {
        opened.pause();
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void agentsFormOpensAtTheTokenizerAndItsSubmissionGoesIntoTheConversation() throws Exception {
        EditText text = fragment.requireActivity().findViewById(R.id.lpui_enter_message_text);
        text.setText("My card was stolen");
        fragment.requireActivity().findViewById(R.id.lpui_enter_message_send).performClick();
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());
        ConsumerState state = SdkInstance.getInstance().consumerState;
        Dialog2 dialog = state.dialogStore.findOpenDialog(BRAND);

        // The form is keyed "inv-1", the key state.forms is queried with below, and titled "Card
        // details", the text the list row is matched on.
        server.getSocket().agentSendsForm(BRAND, "a1", dialog.dialogId, "inv-1", "form-1", "Card details");
        ChatConnectTest.waitFor(() -> fragment.messageList.af.adapter.items.stream().anyMatch(
                entry -> entry.record.type == MessagingChatMessage.MessageType.AGENT_FORM && "Card details".equals(entry.record.text)));

        // The form row's button asks the tokenizer for the form's upload token (ResendFormClickListener).
        Form form = state.forms.getForm("inv-1");
        formButton().performClick();
        ChatConnectTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("SecuredFormFragment") != null);
        WebView web = fragment.getChildFragmentManager().findFragmentByTag("SecuredFormFragment").requireView()
                .findViewById(R.id.lpui_secured_form_web);
        String page = shadowOf(web).getLastLoadedUrl();
        // The web view loads the form page with the upload token as a query parameter.
        assertTrue(page, page.startsWith("https://" + form.e + "/api/forms/inv-1?token="));

        // The page is filled in and submitted as the web view would; the tokenizer then redirects to its done page.
        OkHttpClient browser = NetworkComponents.instance.getClient().newBuilder().followRedirects(false).build();
        String token = Uri.parse(page).getQueryParameter("token");
        // The page must answer 200 before the submit, as a browser would load it first.
        try (Response shown = browser.newCall(new Request.Builder().url(page).build()).execute()) {
            assertEquals(200, shown.code());
        }
        String done;
        try (Response submit = browser.newCall(new Request.Builder().url("https://" + form.e + "/api/forms/inv-1/submit")
                .post(new FormBody.Builder().add("token", token).add("cardNumber", "4000123412341234").build()).build()).execute()) {
            // Location holds only a path, so scheme and host are prefixed.
            done = "https://" + form.e + submit.header("Location");
        }
        // The done URL is handed to the web view client as a main-frame redirect, which is how the
        // fragment learns the submission finished.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(Uri.parse(done)));

        String submissionId = Uri.parse(done).getQueryParameter("submissionId");
        // The submissionId in the done URL must match the first submission the form endpoints
        // recorded.
        assertEquals(submissionId, FormEndpoints.of(server).submissions.get(0).id);
        ChatConnectTest.waitFor(() -> server.account(BRAND).published.containsKey(submissionId));
        // The published submission carries the id of the dialog the form came from.
        assertEquals(dialog.dialogId, server.account(BRAND).published.get(submissionId).path("dialogId").asText());
        ChatConnectTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("SecuredFormFragment") == null);

        // Resend: a second tap asks for a new token for the same form (the first one was spent), and the form opens again.
        assertTrue(FormEndpoints.of(server).tokens.isEmpty());
        formButton().performClick();
        ChatConnectTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("SecuredFormFragment") != null);
        assertEquals("inv-1", FormEndpoints.of(server).tokens.values().iterator().next().formId);
    }

    /** The AGENT_FORM row's button, the list laid out. */
    private View formButton() {
        RecyclerView list = fragment.messageList;
        // measure(0, 0) passes unspecified specs for both sizes; the large 1000x4000 layout gives
        // every row a view holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<MessageEntry> items = fragment.messageList.af.adapter.items;
        int row = 0;
        // Scans for the first AGENT_FORM row; without one, get runs past the end and throws.
        while (items.get(row).record.type != MessagingChatMessage.MessageType.AGENT_FORM) {
            row++;
        }
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lpui_form_open);
    }

    @Test
    public void pickedAppointmentSlotGoesOutAsScheduleSlotAndTheSchedulerCloses() {
        // Times are in milliseconds; each slot spans 1800000 ms, that is 30 minutes. The second
        // slot has a null in the place the first holds "Card replacement".
        fragment.openAppointmentScheduler(new AppointmentInitInfo(BRAND, List.of(
                new Appointment("slot-1", 1767261600000L, 1767263400000L, "Branch visit", "Card replacement", null),
                new Appointment("slot-2", 1767348000000L, 1767349800000L, "Branch visit", null, null))));
        ChatConnectTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(AppointmentSchedulerFragment.fragmentTag()) != null);
        LinearLayout slots = fragment.getChildFragmentManager().findFragmentByTag(AppointmentSchedulerFragment.fragmentTag())
                .requireView().findViewById(R.id.lpui_appointment_slots);

        slots.getChildAt(2).performClick(); // after the title: the second slot
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());

        String text = server.account(BRAND).published.values().iterator().next().path("text").asText();
        // The text starts with the slot title and a newline, and the null field of slot-2 must not
        // show up as "null".
        assertTrue(text, text.startsWith("Branch visit\n") && !text.contains("null"));
        JsonNode slot = server.account(BRAND).published.values().iterator().next().path("metadata").path(0);
        assertEquals("scheduleSlot", slot.path("type").asText());
        assertEquals("slot-2", slot.path("id").asText());
        // Published in seconds: 1767348000000 ms divided by 1000 gives 1767348000.
        assertEquals(1767348000L, slot.path("start").asLong());
        assertEquals(1767349800L, slot.path("end").asLong());
        // Picking a slot also closes the scheduler fragment.
        ChatConnectTest.waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(AppointmentSchedulerFragment.fragmentTag()) == null);
    }

    /**
     * A minimal request marked as a main-frame GET redirect with no headers, matching how a server
     * redirect would reach the web view client.
     */
    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
