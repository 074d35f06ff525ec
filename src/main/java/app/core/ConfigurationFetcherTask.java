/*
 * Fetches a JSON configuration from the account's CDN domain and applies it. The photo-sharing
 * flag is stored in preferences, and the minimum SDK version is stored on the account. The task
 * fails with INVALID_SDK_VERSION when the running SDK is not supported. A certificate verification
 * error is the only other failure. An empty response, missing or malformed fields, or any other
 * request error all report success, so connecting can continue.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.log.FlowTags;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigurationFetcherTask extends SdkTask {
    private final AccountsController accountsController;

    public ConfigurationFetcherTask(AccountsController accountsController) {
        this.accountsController = accountsController;
    }

    @Override
    public void execute() {
        Logger4.debug(getTaskName(), "Running configuration check task...", null);
        ConnectionTimings.configStart = System.currentTimeMillis();

        // The account's host list is passed to the request as its certificate pins.
        final List<String> certificatePins = accountsController.getHosts(accountId);
        final String domainAddress = accountsController.getDomain(accountId, "leCdnDomain");
        ConfigurationRequest request = new ConfigurationRequest(domainAddress, certificatePins, new ResponseCallback<String, Exception>() {
            @Override
            public void onSuccess(String configString) {
                try {
                    // make sure json response is not empty
                    if (!TextUtils.isEmpty(configString)) {
                        JSONObject jsonConfiguration = new JSONObject(configString);

                        // The flag defaults to true, so a configuration without the key leaves
                        // photo sharing enabled.
                        boolean enablePhotoSharingState = true;
                        try {
                            // Check if Photo Sharing is enabled in the configuration
                            enablePhotoSharingState = jsonConfiguration.getBoolean("enablePhotoSharing");
                            Logger4.debug(getTaskName(), "onSuccess: configuration enablePhotoSharing is: " + enablePhotoSharingState, null);
                        } catch (JSONException ex) {
                            Logger4.info(getTaskName(), "getPhotoSharingEnabledConfiguration: photo sharing enabled parameter does not exist in configuration json", ex);
                        }

                        Preferences2.init();
                        Preferences2.putBoolean("kill_switch_photo_sharing_enabled_preference_key", "appLevelPreferences", enablePhotoSharingState);

                        // getString throws JSONException when the key is absent; the catch below
                        // then reports success without a version check or an end time.
                        String sdkMinVersion = jsonConfiguration.getString("android_SDK_min_version");
                        Logger4.debug(getTaskName(), "onSuccess: Checking SDK version against version from lp-cdn", null);

                        Account account = accountsController.getAccount(accountId);
                        if (account != null) {
                            account.setSdkVersion(sdkMinVersion);
                        }

                        // The early return keeps onTaskSuccess from also being called after a
                        // version error.
                        if (!VersionUtils.isSupported(sdkMinVersion)) {
                            String message = "Current SDK version is smaller than the one from the server (" +
                                    sdkMinVersion + "). SDK will not connect. Please upgrade SDK. ";
                            callback.onTaskError(TaskType.VERSION, LpError.INVALID_SDK_VERSION, new Exception(message));
                            return;
                        }

                        Logger4.debug(getTaskName(), "Build version is OK", null);
                        // The end time is recorded only on this fully successful path, so other
                        // success paths leave configEnd unchanged.
                        ConnectionTimings.configEnd = System.currentTimeMillis();
                        Logger4.info("AmsConnectionAnalytics", FlowTags.LOGIN, "ConfigurationFetcherTask: task time = " +
                                (ConnectionTimings.configEnd - ConnectionTimings.configStart) + " millis");
                        callback.onTaskSuccess();
                    } else {
                        callback.onTaskSuccess();
                    }
                } catch (NullPointerException | JSONException e) {
                    callback.onTaskSuccess();
                }
            }

            @Override
            public void onError(Exception t) {
                final Exception e = (Exception) t;
                // SSLPeerUnverifiedException means the server's certificate could not be verified;
                // it is reported as a certificate error, while all other request errors count as
                // success.
                if (e instanceof SSLPeerUnverifiedException) {
                    callback.onTaskError(TaskType.INVALID_CERTIFICATE, LpError.INVALID_CERTIFICATE, e);
                } else {
                    callback.onTaskSuccess();
                }
            }
        });

        request.execute();
    }

    @Override
    public String getTaskName() {
        return ConfigurationFetcherTask.class.getSimpleName();
    }
}
