/*
 * Builds the brand's device-unregister URL from the accounts controller's pusher domain and sends
 * a PushRequest carrying the account's credentials and the stored push token. When the domain or
 * the account is not known yet, it logs and stops without touching the pending preference, so the
 * unregistration stays queued. A success removes the brand's entry; an error only logs it.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.Infra;

import java.util.ArrayList;

/**
 * Runs a pusher unregistration that could not finish earlier (its push token kept under
 * CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY); the key is cleared once the pusher accepts it.
 */
public final class UnregisterPusherCommand {
    private static final String TAG = "UnregisterPusherCommand";
    /**
     * The first %s takes the pusher domain and the second the brand id.
     */
    private static final String PUSHER_URL = "https://%s/api/account/%s/device/unregister?v=2.0";

    private final ConsumerState consumerState;
    private final String brandId;
    private final String pnToken;

    public UnregisterPusherCommand(ConsumerState consumerState, String brandId, String pnToken) {
        this.consumerState = consumerState;
        this.brandId = brandId;
        this.pnToken = pnToken;
    }

    public void execute() {
        String pusherDomain = consumerState.accountsController.getDomain(brandId, "pusher");
        Account account = consumerState.accountsController.getAccount(brandId);
        if (TextUtils.isEmpty(pusherDomain) || account == null) {
            Logger4.debug(TAG, "No pusher domain for " + brandId + " yet; unregistering later", null);
            return;
        }
        String url = String.format(PUSHER_URL, pusherDomain, brandId);
        // The app's package name is sent as the app id.
        String appId = Infra.instance.getApplicationContext().getPackageName();
        new PushRequest(url, account.consumerId, appId, pnToken, account.token, "android", null, new ArrayList<>(), false)
                .setCallback(new ResponseCallback<Void, Exception>() {
                    @Override
                    public void onSuccess(Void response) {
                        Preferences2.remove("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", brandId);
                    }

                    @Override
                    public void onError(Exception error) {
                        // The brand's entry is left in place, so the unregistration stays pending.
                        Logger4.warn(TAG, "Unregistering from the pusher failed", error);
                    }
                }).execute();
    }
}
