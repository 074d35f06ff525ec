/*
 * Runs file upload and download work as an Android service started through intents, handing the
 * actual work to the file sharing manager held in the SDK's consumer state. onStartCommand reads
 * the action type, may promote the service to the foreground with an upload or download
 * notification, tells the brand's session that the service started, and then passes the intent and
 * a shared callback to the actioner. A success or failure reported through that callback stops the
 * service only once the actioner has no pending actions, and then tells the brand's session that
 * it stopped.
 */
package app.core;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.evdedex.infra.errors.ErrorCode;

import org.banksa.bank.R;

public class BackgroundActionsService extends Service {

    private static final String TAG = "BackgroundActionsService";
    /**
     * Assigned on each start that has a valid type, before handleAction runs; the callback reads
     * it later to decide whether the service may stop.
     */
    private ServiceActioner actioner;

    /**
     * Callback for service action results.
     */
    public interface ActionCallback {
        void onSuccess(final String brandId);

        void onFail(final String brandId);
    }

    /**
     * Interface for action handlers executed in the service.
     */
    public interface ServiceActioner {
        /**
         * Handles action command received by service.
         *
         * @param intent   action command from which service was requested.
         * @param callback action callback.
         */
        void handleAction(final Intent intent,
                          final ActionCallback callback);

        /**
         * @return true if handler has pending actions in process, false otherwise.
         */
        boolean hasPendingActions();
    }

    /**
     * One callback object is shared by every start command, so all in-flight actions report
     * through it; success and failure differ only in the logged text.
     */
    private final ActionCallback callback = new ActionCallback() {
        @Override
        public void onSuccess(final String brandId) {
            onCallback(true, brandId);
        }

        @Override
        public void onFail(final String brandId) {
            onCallback(false, brandId);
        }

        private void onCallback(final boolean success, final String brandId) {
            if (actioner != null) {
                // Stopping while other actions are still running would end their work, so stopSelf
                // waits for the last one; for example, with two uploads started and one finished,
                // the service keeps running.
                if (!actioner.hasPendingActions()) {
                    Logger4.d(TAG, success
                            ? "onSuccess: all service actions are done. Stop service"
                            : "onFail: all service actions are done. Stop service", null);
                    stopSelf();
                    // The session is notified with the brand id of whichever action finished last.
                    notifyServiceStopped(brandId);
                } else {
                    Logger4.d(TAG, success
                            ? "onSuccess: there are still pending service actions. Service still running..."
                            : "onFail: there are still pending service actions. Service still running...", null);
                }
            }
        }
    };

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A missing type reads as -1, which aborts before the actioner is touched.
        final int type = intent.getIntExtra("extra_action_type", -1);

        if (type == -1) {
            Logger4.e(TAG, ErrorCode.ERR_0000009D, "onStartCommand: Error getting type. aborting", null);
            return START_NOT_STICKY;
        }

        final ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        actioner = consumerState.fileSharingManager;

        // The instanceof check also rejects a null manager, so handleAction below is never called
        // on null.
        if (!(actioner instanceof ServiceActioner)) {
            Logger4.e(TAG, ErrorCode.ERR_0000009E, "onStartCommand: FileSharingManager does not implement ServiceActioner", null);
            return START_NOT_STICKY;
        }

        final int checkSelfPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.FOREGROUND_SERVICE);

        // Without the foreground permission the action still runs, just with no foreground
        // notification; types other than 1, 2 and 3 also get no notification.
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            switch (type) {
                case 1:
                    Logger4.d(TAG, "onStartCommand: got new file upload command through service", null);

                    showForegroundNotification(true);

                    break;
                case 2:
                    Logger4.d(TAG, "onStartCommand: got new file download command through service", null);

                    showForegroundNotification(false);

                    break;
                case 3:
                    Logger4.d(TAG, "onStartCommand: got new file re-upload command through service", null);

                    showForegroundNotification(true);

                    break;
                default:
                    break;
            }
        } else {
            Logger4.w(TAG, "permission " + Manifest.permission.FOREGROUND_SERVICE + " not granted.", null);
        }

        final String brandId = intent.getStringExtra("service_extra_brand_id");
        // The start is reported before handleAction, so a callback that fires synchronously inside
        // handleAction cannot report the stop ahead of the start.
        serviceStarted(brandId);

        actioner.handleAction(intent, callback);

        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Shows necessary foreground notification.
     *
     * @param isUpload true - upload, false - download.
     */
    private void showForegroundNotification(final boolean isUpload) {
        final Notification.Builder builder = isUpload
                ? SdkInstance.getInstance().consumerState.uploadNotificationBuilder
                : SdkInstance.getInstance().consumerState.downloadNotificationBuilder;
        final String notificationText;
        final int stateDrawable;

        if (isUpload) {
            notificationText = getString(R.string.uploading_image);
            stateDrawable = android.R.drawable.stat_sys_upload;
        } else {
            notificationText = getString(R.string.downloading_image);
            stateDrawable = android.R.drawable.stat_sys_download;
        }

        final NotificationHelper helper = new NotificationHelper(this, notificationText, null);
        helper.icon = stateDrawable;
        helper.contentIntent = SdkInstance.getInstance().consumerState.notificationPendingIntent;
        final String channelId = helper.context.getString(R.string.foreground_service_notification_channel_id);
        final String channelName = helper.context.getString(R.string.foreground_service_notification_channel_name);
        // Upload and download use the same notification id, so a later start replaces the current
        // foreground notification instead of adding a second one.
        startForeground(17,
                NotificationHelper.BuilderFactory.create(helper.context, channelId, channelName).
                        setContentTitle(helper.title).
                        setSmallIcon(helper.icon).
                        setLargeIcon(BitmapFactory.decodeResource(helper.context.getResources(), helper.icon)).
                        setContentIntent(helper.contentIntent).

                        // show a progress bar, indeterminate.
                                setProgress(0, 0, true).
                        build()
        );
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Logger4.w(TAG, "onBind: Service onBind. Should not be used", null);
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    private void serviceStarted(final String brandId) {
        final ConsumerState consumerState = SdkInstance.getInstance().consumerState;

        Logger4.d("Messaging", "serviceStarted: brandId = " + brandId, null);

        // A brand with no registered session is skipped silently.
        final BrandSession messagingApi = consumerState.sessionRegistry.sessionsByBrand.get(brandId);
        if (messagingApi != null) {
            messagingApi.onServiceStarted();
        }
    }

    /**
     * Static, so the stop can be reported without a service instance; like serviceStarted, it
     * looks up the brand's session and skips brands that have none.
     */
    static void notifyServiceStopped(final String brandId) {
        final ConsumerState consumerState = SdkInstance.getInstance().consumerState;

        Logger4.d("Messaging", "serviceStopped: brandId = " + brandId, null);

        final BrandSession messagingApi = consumerState.sessionRegistry.sessionsByBrand.get(brandId);
        if (messagingApi != null) {
            messagingApi.onServiceStopped();
        }
    }
}
