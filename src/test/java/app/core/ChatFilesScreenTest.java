/*
 * Robolectric tests that drive the conversation screen through sending and receiving files against
 * a locally started ChatServer and its FileStorage. setUp clears static state that survives
 * between tests in one JVM (Infra's application and FileProvider's cached roots), starts the chat
 * service, opens the screen and grants camera and foreground-service permissions; tearDown stops
 * the service. The first test fakes a camera app, captions the photo, and follows the upload
 * through BackgroundActionsService to the published message and the list row. The second has an
 * agent send a PNG and follows its download, full-screen view, save and share, then opens a PDF.
 * runFileService turns the screen's recorded service start into a created and started service.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.fasterxml.jackson.databind.JsonNode;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.chat.ChatServer;
import standin.chat.FileStorage;

/** Files sent and received from the conversation screen, against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesScreenTest {
    /**
     * Shared with ConversationScreenTest so openScreen and the server's account lookups use the
     * same account id.
     */
    private static final String BRAND = ConversationScreenTest.BRAND;
    /**
     * This instance is written into Infra in setUp, so code reading Infra's context uses this
     * test's folders.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ChatServer server;
    private FileStorage storage;
    private ConversationActivity2 screen;
    /**
     * Found by the tag "ConversationFragment" after the screen opens; its child fragment manager
     * holds the caption preview and full-image fragments.
     */
    private ConversationFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Infra keeps the application of the first test that ran in this JVM: here it is this test's.
        Field context = Infra.class.getDeclaredField("applicationContext");
        // getDeclaredField plus setAccessible lets the field be written whatever its access
        // modifier.
        context.setAccessible(true);
        context.set(Infra.instance, app);
        // FileProvider keeps each authority's folders from the first test too.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = ChatConnectTest.startChatService();
        // Built from the running server, so it must come after startChatService.
        storage = FileStorage.of(server);
        ActivityController<ConversationActivity2> opened = ConversationScreenTest.openScreen(server);
        screen = opened.get();
        fragment = (ConversationFragment) screen.getSupportFragmentManager().findFragmentByTag("ConversationFragment");
        // Granted before any click, so the camera item and the service's foreground start both
        // find the permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.FOREGROUND_SERVICE);
    }

    @After
    public void tearDown() {
        // Each test gets a fresh server, so published messages and storage answers never carry
        // over.
        ChatConnectTest.stopChatService(server);
    }

    /** Starts the file service the screen asked for, as the system would. */
    private ServiceController<BackgroundActionsService> runFileService() {
        // Robolectric only records started services; each call pops the next recorded intent, and
        // the loop skips intents for other services. If no matching intent remains, the call
        // yields null and getComponent throws, failing the test.
        Intent started = shadowOf(app).getNextStartedService();
        while (!BackgroundActionsService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Building with the recorded intent keeps its extras, such as the caption, and
        // service.getIntent() later returns it; create then startCommand runs onCreate and
        // onStartCommand with start id 1.
        return Robolectric.buildService(BackgroundActionsService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void photoFromTheCameraGoesOutWithItsCaptionThroughTheForegroundFileService() throws Exception {
        // A blank 40x30 RGB image encoded as real JPEG bytes, so the byte-for-byte upload check
        // and the "JPG" type check have genuine data.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] photo = jpeg.toByteArray();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Without a resolvable activity for ACTION_IMAGE_CAPTURE the screen would find no camera
        // app; the package and class names only need to exist.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        ShadowActivity shadow = shadowOf(screen);

        // The attachment menu's camera item: the camera app writes the photo where the screen asked.
        screen.findViewById(R.id.lpui_attachment_camera).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera app, writing the photo through the content resolver to the URI
        // the screen supplied.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // Listed before the result is delivered, so captured[0] is the capture file itself, later
        // checked to be deleted.
        File[] captured = new File(app.getFilesDir(), "images/" + BRAND).listFiles();
        // A camera that writes to EXTRA_OUTPUT returns RESULT_OK with an empty intent.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        // The caption preview: the caption typed, then its send button.
        fragment.getChildFragmentManager().executePendingTransactions();
        InputController preview = (InputController) fragment.getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment");
        ((EditText) preview.requireView().findViewById(R.id.lpui_caption_input)).setText("My new address");
        preview.requireView().findViewById(R.id.lpui_caption_send).performClick();
        fragment.getChildFragmentManager().executePendingTransactions();
        // After send the preview fragment is removed from the child fragment manager.
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment"));

        // The upload runs in the file service, in the foreground (notification 17), until it is done.
        ServiceController<BackgroundActionsService> service = runFileService();
        // The caption reaches the service as an extra on its start intent.
        assertEquals("My new address", service.getIntent().getStringExtra(FileSharingManager.EXTRA_CAPTION));
        assertEquals(17, shadowOf(service.get()).getLastForegroundNotificationId());
        // First wait until the message is published, then until the service stops itself after the
        // upload.
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());
        ChatConnectTest.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        // The first published message's file node carries the storage path and type.
        JsonNode file = server.account(BRAND).published.values().iterator().next().path("file");
        String relativePath = file.path("relativePath").asText();
        // storage.answers records entries as "METHOD path status"; it is passed as the message so
        // a failure shows every answer.
        assertTrue(storage.answers.toString(), storage.answers.contains("PUT " + relativePath + " 201"));
        assertArrayEquals(photo, storage.get(relativePath));
        assertEquals("JPG", file.path("fileType").asText());
        // The capture was only the source of the sent copy.
        assertFalse(captured[0].exists());
        // The list shows the sent copy as a file row.
        ChatMessageListRecyclerView list = screen.findViewById(R.id.lpui_recycler_view);
        // The row's update is filled in asynchronously, so its presence is polled before the row
        // is inspected.
        ChatConnectTest.waitFor(() -> list.af.getLastItem().update != null);
        // The adapter's view type is the layout id, so the last position must use the file row
        // layout.
        assertEquals(R.layout.lpmessaging_ui_file_row, list.getAdapter().getItemViewType(list.af.items.size() - 1));
        // The sent copy's localFilePath still exists even though the capture was deleted.
        assertTrue(new File(list.af.getLastItem().update.localFilePath).exists());
    }

    @Test
    public void agentsFileIsDownloadedShownFullScreenSavedSharedAndOpened() throws Exception {
        // Sending a text first opens a dialog, which findOpenDialog needs to return a dialogId for
        // the agent's file.
        EditText text = screen.findViewById(R.id.lpui_enter_message_text);
        text.setText("Can you send me my statement?");
        screen.findViewById(R.id.lpui_enter_message_send).performClick();
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());
        String dialogId = SdkInstance.getInstance().consumerState.dialogStore.findOpenDialog(BRAND).dialogId;
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] png = image.toByteArray();

        // The agent's file shows in the list as a file row: the name and type its files row keeps.
        String relativePath = server.getSocket().agentSendsFile(BRAND, "a1", dialogId, "statement.png", png, "Your statement");
        ChatMessageListRecyclerView list = screen.findViewById(R.id.lpui_recycler_view);
        ChatConnectTest.waitFor(() -> list.af.getLastItem().update != null);
        // Exact 480x800 measure and layout make the RecyclerView bind holders;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        FileViewHolder row = (FileViewHolder) list.findViewHolderForAdapterPosition(list.af.items.size() - 1);
        // The name shown is the last path segment of the storage path.
        assertEquals(Uri.parse(relativePath).getLastPathSegment(), row.name.getText().toString());
        assertEquals("PNG", row.type.getText().toString());
        // Save is hidden while the file has no local copy.
        assertEquals(View.GONE, row.save.getVisibility());

        // Tapped without a local copy: the file service downloads it, in the foreground, and stops.
        row.itemView.performClick();
        ServiceController<BackgroundActionsService> service = runFileService();
        assertEquals(17, shadowOf(service.get()).getLastForegroundNotificationId());
        ChatConnectTest.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(storage.answers.toString(), storage.answers.contains("GET " + relativePath + " 200"));
        // The downloaded copy lands in FileSharingManager.folder for the brand under the path's
        // last segment.
        File local = new File(FileSharingManager.folder(app, BRAND), Uri.parse(relativePath).getLastPathSegment());
        assertArrayEquals(png, Files.readAllBytes(local.toPath()));

        // The row now holds the downloaded copy: tapped again, it is shown full screen.
        ChatConnectTest.waitFor(() -> local.getPath().equals(list.af.getLastItem().update.localFilePath));
        list.layout(0, 0, 480, 800);
        row = (FileViewHolder) list.findViewHolderForAdapterPosition(list.af.items.size() - 1);
        row.itemView.performClick();
        fragment.getChildFragmentManager().executePendingTransactions();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(FullImageFragment.TAG));

        // The row's save: the system save dialog (request 4), whose chosen document gets the file's bytes.
        row.save.performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult save = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.getAction());
        File chosen = new File(app.getCacheDir(), "my-statement.png");
        // The chosen document is a plain file URI in the cache directory, so its bytes can be read
        // back directly.
        shadow.receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertArrayEquals(png, Files.readAllBytes(chosen.toPath()));
        // The row's share: the file goes to the chooser through the messaging FileProvider.
        row.share.performClick();
        // The started activity is a chooser; the actual send intent is its EXTRA_INTENT.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI is built by FileProvider from this application's folders and ends with
        // the brand and the local file name.
        assertEquals("content://com.evdedex.infra.provider.org.banksa.bank/files/files/" + BRAND + "/" + local.getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A document opens in another app through the messaging FileProvider.
        File pdf = new File(FileSharingManager.folder(app, BRAND), "terms.pdf");
        // Only a short PDF header; the open path needs the file to exist, not a full document.
        Files.write(pdf.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        // Called directly on the fragment with the PDF type and the file's path instead of through
        // a row.
        fragment.onFileClicked(FileSharingType.PDF, pdf.getPath(), null, 0, 4, null);
        Intent open = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Like the share, the viewer receives a FileProvider content URI rather than the file
        // path.
        assertEquals("content://com.evdedex.infra.provider.org.banksa.bank/files/files/" + BRAND + "/terms.pdf", open.getData().toString());
    }
}
