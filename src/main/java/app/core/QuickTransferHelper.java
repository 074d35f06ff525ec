package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferRequest;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.event.ServiceEvent;

import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.quicktransfer.ui.QuickTransferActivity;
import org.qualaro.bank.quicktransfer.ui.QuickTransferReceiptActivity;

/**
 * Quick transfer: a quick balance tile dropped on another opens the transfer screen between
 * their accounts; the transfer is submitted after the QUICK_PAY logon and its receipt shown.
 */
public final class QuickTransferHelper {
    private QuickTransferHelper() {
    }

    public static void startTransfer(Context context, QBAccount fromAccount, QBAccount toAccount) {
        context.startActivity(new Intent(context, QuickTransferActivity.class)
                .putExtra("fromAccount", fromAccount)
                .putExtra("toAccount", toAccount));
    }

    /**
     * Posts the transfer between the tiles fromTag and toTag with the stored quick balance token
     * in the logon session. On the main thread the callback hears onSuccess, onWarning (the
     * answer carries a warnMessage), or onError: the CompassAuthError of the answer's first
     * error, or GENERIC_COMPASS when there is no readable answer.
     */
    public static void submitTransfer(int fromTag, int toTag, String amount, String warnOverride, QuickTransferCallback callback) {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        String token = PreferencesHelper.preferences.getString(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE);
        String sessionId = QuickBalanceUpdater.sessionId();
        Handler main = new Handler(Looper.getMainLooper());
        ServiceLocator.INSTANCE.lookup(QuickTransferAsync.class).transferAsync(
                new QuickTransferRequest(fromTag, toTag, amount, warnOverride, token, sessionId),
                new ResultCallback3<QuickTransferResponse>() {
                    @Override
                    public void onEvent(ServiceEvent<QuickTransferResponse> event) {
                        QuickTransferResponse response = event.getObject();
                        if (response == null) {
                            onError();
                        } else if (response.getErrors() != null && !response.getErrors().isEmpty()) {
                            CompassAuthError error = CompassAuthError.parse(response.getErrors());
                            main.post(() -> callback.onError(error));
                        } else if (response.getWarnMessage() != null && !response.getWarnMessage().isEmpty()) {
                            main.post(() -> callback.onWarning(response));
                        } else {
                            main.post(() -> callback.onSuccess(response));
                        }
                    }

                    @Override
                    public void onError() {
                        main.post(() -> callback.onError(GenericError.GENERIC_COMPASS));
                    }
                });
    }

    /** Opens the receipt of a transfer that went through, and leaves the transfer screen. */
    public static void showTransferSuccess(Activity activity, String fromAlias, String toAlias, QuickTransferResponse response) {
        activity.startActivity(new Intent(activity, QuickTransferReceiptActivity.class)
                .putExtra("fromAccount", fromAlias)
                .putExtra("toAccount", toAlias)
                .putExtra("QuickTransferResponse", response));
        activity.finish();
    }
}
