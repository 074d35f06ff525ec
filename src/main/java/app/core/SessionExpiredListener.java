package app.core;

import android.content.DialogInterface;

import org.qualaro.bank.web.ui.activity.MobileBankingV3Activity;

/**
 * OK on the "session expired" dialog of web banking: back to the launch screen.
 */
public final class SessionExpiredListener implements DialogInterface.OnClickListener {
    private final MobileBankingV3Activity activity;

    public SessionExpiredListener(MobileBankingV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MobileBankingV3Activity.openLaunchScreen(activity);
    }
}
