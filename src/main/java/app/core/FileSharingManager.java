package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.evdedex.messaging.background.filesharing.FileSharingType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends and receives the conversation's files. Each transfer runs in BackgroundActionsService, so
 * it outlives the screen: sendFile copies the chosen file into the brand's files, has the file
 * storage grant a temporary URL, uploads the file to it and sends it as a file message;
 * downloadFile has the storage grant a temporary URL for a stored file and keeps the downloaded
 * copy beside the sent ones.
 */
public final class FileSharingManager implements BackgroundActionsService.ServiceActioner {
    static final String EXTRA_ACTION_TYPE = "extra_action_type";
    static final String EXTRA_BRAND_ID = "service_extra_brand_id";
    static final String EXTRA_TARGET_ID = "service_extra_target_id";
    static final String EXTRA_FILE_TYPE = "service_extra_file_type";
    static final String EXTRA_FILE = "service_extra_file";
    static final String EXTRA_CAPTION = "service_extra_caption";
    static final String EXTRA_DELETE_AFTER_SEND = "service_extra_delete_after_send";
    private static final int UPLOAD = 1;
    private static final int DOWNLOAD = 2;
    /** The longest side of an image's preview. */
    private static final int PREVIEW_SIZE = 100;

    private final Context context;
    private final AtomicInteger pending = new AtomicInteger();

    public FileSharingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Uploads the file (a content or file URI) and sends it with the caption. */
    public void sendFile(FileSharingType type, String brandId, String targetId, String uri, String caption, boolean deleteAfterSend) {
        context.startService(action(UPLOAD, type, brandId, targetId, uri)
                .putExtra(EXTRA_CAPTION, caption)
                .putExtra(EXTRA_DELETE_AFTER_SEND, deleteAfterSend));
    }

    /** Downloads the stored file (its relative path at the file storage) into the brand's files. */
    public void downloadFile(FileSharingType type, String brandId, String targetId, String mediaUrl, long duration, long size, String filePath) {
        context.startService(action(DOWNLOAD, type, brandId, targetId, mediaUrl));
    }

    private Intent action(int actionType, FileSharingType type, String brandId, String targetId, String file) {
        return new Intent(context, BackgroundActionsService.class)
                .putExtra(EXTRA_ACTION_TYPE, actionType)
                .putExtra(EXTRA_BRAND_ID, brandId)
                .putExtra(EXTRA_TARGET_ID, targetId)
                .putExtra(EXTRA_FILE_TYPE, type.name())
                .putExtra(EXTRA_FILE, file);
    }

    /** Where the brand's sent and received files are kept (the FileProvider's "files" path). */
    static File folder(Context context, String brandId) {
        File folder = new File(context.getFilesDir(), "files/" + brandId);
        folder.mkdirs();
        return folder;
    }

    @Override
    public void handleAction(Intent intent, BackgroundActionsService.ActionCallback callback) {
        String brandId = intent.getStringExtra(EXTRA_BRAND_ID);
        String file = intent.getStringExtra(EXTRA_FILE);
        FileSharingType type = FileSharingType.valueOf(intent.getStringExtra(EXTRA_FILE_TYPE));
        pending.incrementAndGet();
        ResponseCallback<File, Exception> done = new ResponseCallback<File, Exception>() {
            @Override
            public void onSuccess(File local) {
                pending.decrementAndGet();
                callback.onSuccess(brandId);
            }

            @Override
            public void onError(Exception error) {
                Logger4.warn("FileSharingManager", "file transfer failed: " + file, error);
                pending.decrementAndGet();
                callback.onFail(brandId);
            }
        };
        if (intent.getIntExtra(EXTRA_ACTION_TYPE, -1) == DOWNLOAD) {
            download(brandId, file, done);
        } else {
            ExecutorHolder.executor.execute(() -> upload(type, brandId, intent.getStringExtra(EXTRA_TARGET_ID), Uri.parse(file),
                    intent.getStringExtra(EXTRA_CAPTION), intent.getBooleanExtra(EXTRA_DELETE_AFTER_SEND, false), done));
        }
    }

    @Override
    public boolean hasPendingActions() {
        return pending.get() > 0;
    }

    private void upload(FileSharingType type, String brandId, String targetId, Uri uri, String caption, boolean deleteAfterSend,
            ResponseCallback<File, Exception> done) {
        File local;
        try {
            String name = "content".equals(uri.getScheme()) ? FileUtils.getDisplayName(context, uri) : uri.getLastPathSegment();
            local = new File(folder(context, brandId), System.currentTimeMillis() + "-" + name);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                FileUtils.copyStreamToFile(in, local);
            }
            // A camera capture is only the source of the copy.
            if (deleteAfterSend) {
                context.getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            done.onError(e);
            return;
        }
        new TempUrlRequest(brandId, "PUT", type.name(), new ResponseCallback<TempUrlRequest.Grant, Exception>() {
            @Override
            public void onSuccess(TempUrlRequest.Grant grant) {
                String uploadUrl = "https://" + grant.host + grant.relativePath
                        + "?temp_url_sig=" + grant.tempUrl.signature + "&temp_url_expires=" + grant.tempUrl.expires;
                PutAuthRequest request = new PutAuthRequest(uploadUrl, com.evdedex.infra.otel.LPTraceType.HTTP_REQUEST);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.name().toLowerCase());
                try {
                    request.setBody(new FileRequestBody(mimeType, Files.readAllBytes(local.toPath())));
                } catch (Exception e) {
                    done.onError(e);
                    return;
                }
                request.setCallback(new ResponseCallback<String, Exception>() {
                    @Override
                    public void onSuccess(String response) {
                        send(type, brandId, targetId, caption, local, mimeType, uploadUrl, grant.relativePath);
                        done.onSuccess(local);
                    }

                    @Override
                    public void onError(Exception error) {
                        done.onError(error);
                    }
                });
                HttpHandler.execute(request);
            }

            @Override
            public void onError(Exception error) {
                done.onError(error);
            }
        }).execute();
    }

    /**
     * Sends the uploaded file as the consumer's file message in the brand's conversation: stored
     * with its local copy, then published with its place at the storage and a preview.
     */
    private void send(FileSharingType type, String brandId, String targetId, String caption, File local, String mimeType,
            String uploadUrl, String relativePath) {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        Dialog2 dialog = consumerState.dialogStore.findOpenDialog(brandId);
        Sender sender = new Sender();
        sender.senderId = consumerState.accountsController.getAccount(brandId).consumerId;
        sender.conversationId = dialog == null ? null : dialog.conversationId;
        SendDocumentCommand command = new SendDocumentCommand(consumerState, targetId, brandId, "hosted/file", local.getPath(), mimeType,
                type.name(), sender, caption);
        command.setFileData(uploadUrl, relativePath, preview(type, local));
        // The list shows the stored message with its file once the two rows are linked.
        command.setListener(new AbstractSendFileCommand.FileSendListener() {
            @Override
            public void onMessageAdded(long messageRowId, long fileRowId, boolean offline) {
                consumerState.messages.fileAdded(messageRowId);
            }

            @Override
            public void onFileSent() {
            }
        });
        TaskExecutor.execute(command::sendFile);
    }

    /** An image's thumbnail (JPEG, at most PREVIEW_SIZE pixels a side) in base64; none for a document. */
    private static String preview(FileSharingType type, File local) {
        if (type.getCommonFileType() != FileSharingType.CommonFileType.IMAGE) {
            return "";
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(local.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / PREVIEW_SIZE);
        Bitmap thumbnail = BitmapFactory.decodeFile(local.getPath(), options);
        if (thumbnail == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void download(String brandId, String relativePath, ResponseCallback<File, Exception> done) {
        new TempUrlRequest(brandId, "GET", relativePath, new ResponseCallback<TempUrlRequest.Grant, Exception>() {
            @Override
            public void onSuccess(TempUrlRequest.Grant grant) {
                AccountsController accounts = SdkInstance.getInstance().consumerState.accountsController;
                new DownloadFileRequest("//" + grant.host, grant.relativePath, grant.tempUrl, accounts.getHosts(brandId),
                        new ResponseCallback<byte[], Exception>() {
                            @Override
                            public void onSuccess(byte[] content) {
                                File local = new File(folder(context, brandId), new File(Uri.parse(relativePath).getLastPathSegment()).getName());
                                try (FileOutputStream out = new FileOutputStream(local)) {
                                    out.write(content);
                                } catch (Exception e) {
                                    done.onError(e);
                                    return;
                                }
                                // The files row keeps the copy, and the list's row opens it from then on.
                                ConsumerState state = SdkInstance.getInstance().consumerState;
                                long messageRowId = state.fileMessages.setLocalPath(relativePath, local.getPath());
                                if (messageRowId != -1) {
                                    state.messages.fileAdded(messageRowId);
                                }
                                done.onSuccess(local);
                            }

                            @Override
                            public void onError(Exception error) {
                                done.onError(error);
                            }
                        }).execute();
            }

            @Override
            public void onError(Exception error) {
                done.onError(error);
            }
        }).execute();
    }
}
