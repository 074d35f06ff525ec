/*
 * Tests file transfer at the request level, without the conversation screen. setUp connects a new
 * ConsumerState with a token issued by the local ChatServer and waits until the socket URL is
 * known and exactly one socket connection is open. One test stores a file, asks for a temporary
 * URL grant and downloads with it; another sends a PNG through sendFile and runs
 * BackgroundActionsService to upload and publish it; the third checks file-type detection by
 * extension. Callback errors collect in outcomes, a thread-safe list the test thread reads while
 * callbacks write.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;

import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.messaging.background.filesharing.FileSharingType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.chat.ChatServer;
import standin.chat.FileStorage;

/** Sending and receiving files through the chat stand-in's file storage. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesTest {
    /**
     * Fixed account id used for the token, storage paths and published-message lookups.
     */
    private static final String BRAND = "41234567";
    private ChatServer server;
    private FileStorage storage;
    private Application app;
    /**
     * Callbacks append from other threads while the test thread polls, hence CopyOnWriteArrayList.
     */
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = ChatConnectTest.startChatService();
        storage = FileStorage.of(server);
        app = RuntimeEnvironment.getApplication();
        ConsumerState state = ChatConnectTest.newConsumerState();
        state.initConnection(BRAND, new AuthParams(LPAuthenticationType.AUTH, server.brandToken(BRAND, "12345678", 600), null, null, null));
        // Waiting for one open connection ensures the session is up before any request is sent.
        ChatConnectTest.waitFor(() -> state.accountsController.getSocketUrl(BRAND) != null && server.getSocket().openConnections() == 1);
    }

    @After
    public void tearDown() {
        ChatConnectTest.stopChatService(server);
    }

    @Test
    public void agentsFileIsDownloadedWithItsTemporaryUrl() {
        byte[] content = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // put stores the content for the brand and returns the relative path the grant request
        // asks about.
        String relativePath = storage.put(BRAND, "receipt.png", content);
        List<byte[]> downloaded = new CopyOnWriteArrayList<>();

        // Two steps chain here: the grant callback starts the download, so a failed grant never
        // downloads.
        new TempUrlRequest(BRAND, "GET", relativePath, new ResponseCallback<TempUrlRequest.Grant, Exception>() {
            @Override
            public void onSuccess(TempUrlRequest.Grant grant) {
                // The "//" prefix gives a scheme-relative URL for the granted host, combined with
                // the grant's path and temporary URL.
                new DownloadFileRequest("//" + grant.host, grant.relativePath, grant.tempUrl, null, new ResponseCallback<byte[], Exception>() {
                    @Override
                    public void onSuccess(byte[] response) {
                        downloaded.add(response);
                    }

                    @Override
                    public void onError(Exception error) {
                        outcomes.add("download failed " + error);
                    }
                }).execute();
            }

            @Override
            public void onError(Exception error) {
                outcomes.add("grant failed " + error);
            }
        }).execute();
        // Stops waiting on the first success or the first failure.
        ChatConnectTest.waitFor(() -> !downloaded.isEmpty() || !outcomes.isEmpty());

        // Checked before get(0) so a recorded failure is reported instead of an index error on an
        // empty list.
        assertEquals(List.of(), outcomes);
        assertArrayEquals(content, downloaded.get(0));
        assertTrue(storage.answers.toString(), storage.answers.contains("GET " + relativePath + " 200"));
    }

    @Test
    public void sentPngIsUploadedAndItsMessagePublished() throws Exception {
        byte[] content = {(byte) 0x89, 'P', 'N', 'G', 4, 5, 6};
        File png = new File(app.getCacheDir(), "receipt.png");
        Files.write(png.toPath(), content);
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);

        // The file is passed as a file URI string of the cached PNG.
        SdkInstance.getInstance().consumerState.sendFile(FileSharingType.PNG, BRAND, BRAND, Uri.fromFile(png).toString(), "receipt", false);
        // The transfer runs in the file service.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BackgroundActionsService.class, started).create().startCommand(0, 1);
        ChatConnectTest.waitFor(() -> !server.account(BRAND).published.isEmpty());

        // The first published message's file node holds the storage path and the type sent.
        JsonNode file = server.account(BRAND).published.values().iterator().next().path("file");
        String relativePath = file.path("relativePath").asText();
        assertTrue(storage.answers.toString(), storage.answers.contains("PUT " + relativePath + " 201"));
        assertArrayEquals(content, storage.get(relativePath));
        assertEquals("PNG", file.path("fileType").asText());
    }

    @Test
    public void typeOutsideTheListIsUnknown() {
        // Only the extension decides here: .txt and .zip map to UNKNOWN, while the uppercase .XLSX
        // still maps to XLSX.
        assertEquals(FileSharingType.UNKNOWN, FileSharingHelper.getFileType("file:///sdcard/notes.txt", app));
        assertEquals(FileSharingType.UNKNOWN, FileSharingHelper.getFileType("file:///sdcard/archive.zip", app));
        assertEquals(FileSharingType.XLSX, FileSharingHelper.getFileType("file:///sdcard/budget.XLSX", app));
    }
}
