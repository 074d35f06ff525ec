/*
 * Android service that remembers the brand it was started for and clears that brand's stored
 * conversation state when the user removes the app's task. onStartCommand reads the brand from the
 * "bundle_brand_id" extra and returns START_NOT_STICKY, so the system does not restart it after
 * killing it. onTaskRemoved drops the hide-closed preference, sets the last update time to zero
 * and clears conversation data, then stops the service. Binding is not supported, since onBind
 * returns null.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;

public class ConversationInBackgroundService extends Service {

    /**
     * Null until onStartCommand runs; onTaskRemoved skips all clearing while it is null or empty.
     */
    private String brandId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger4 logger4 = Logger4.instance;
        String tag = "ConversationInBackgroundService";
        Preconditions.checkNotNullParameter(tag, "");
        String logMessage = "ConversationInBackground Service Started";
        Preconditions.checkNotNullParameter(logMessage, "");
        Logger4.debug(tag, logMessage, null);

        // Overwritten on each start command, so the brand from the most recent start is the one
        // cleared.
        brandId = intent.getStringExtra("bundle_brand_id");

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger4 logger4 = Logger4.instance;
        String tag = "ConversationInBackgroundService";
        Preconditions.checkNotNullParameter(tag, "");
        String message = "ConversationInBackground Service Destroyed";
        Preconditions.checkNotNullParameter(message, "");
        Logger4.debug(tag, message, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger4 logger4 = Logger4.instance;
        String tag = "ConversationInBackgroundService";
        Preconditions.checkNotNullParameter(tag, "");
        String logMessage3 = "ConversationInBackground Service killed";
        Preconditions.checkNotNullParameter(logMessage3, "");
        Logger4.debug(tag, logMessage3, null);

        // Removes the hide-closed flag, zeroes the last update time and clears conversation data.
        // Any exception is logged with its throwable, and the service still stops itself.
        try{
            if(!TextUtils.isEmpty(brandId)) {
                String brand = brandId;
                Preferences2.getInstance();
                Preferences2.remove("hide_closed_conversations", brand);
                Preferences2.getInstance();
                Preferences2.putLong("KEY_PREF_LAST_UPDATE_TIME", brand, 0L);

                SdkInstance.getInstance().consumerState.clearConversationData(brand);
            }
            // stopSelf is reached on both the success and the failure path, so the service ends
            // once the task is gone.
            stopSelf();
        } catch (Exception e) {
            Logger4 logger41 = Logger4.instance;
            ErrorCode errorCode = ErrorCode.ERR_00000109;
            String tag2 = "ConversationInBackgroundService";
            Preconditions.checkNotNullParameter(tag2, "");
            Preconditions.checkNotNullParameter(errorCode, "");
            String errorMessage = "Failed to clear conversation data on app kill";
            Preconditions.checkNotNullParameter(errorMessage, "");
            Logger4.error(tag2, errorCode, errorMessage, e);
            stopSelf();
        }
    }

}
