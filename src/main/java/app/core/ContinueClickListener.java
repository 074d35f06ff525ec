package app.core;

import android.view.View;
import android.widget.TextView;

import org.qualaro.bank.rsa.activity.RSASecurityPrimerActivity;

/**
 * The security primer's Continue button: holds the button back for a moment and moves the
 * permission flow on.
 */
public final class ContinueClickListener implements View.OnClickListener {
    private final TextView button;
    private final RSASecurityPrimerActivity activity;

    public ContinueClickListener(TextView button, RSASecurityPrimerActivity activity) {
        this.button = button;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RSASecurityPrimerActivity.disableViewForDelay(button, activity);
    }
}
