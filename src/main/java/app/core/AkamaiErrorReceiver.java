/*
 * Relays local broadcasts carrying an AkamaiError to a listener. On each broadcast, when a
 * listener is set, it first posts a dismissal of the owning activity's progress dialog to the UI
 * thread. It then hands the error from the "akamai.error.key" extra to the listener, skipping a
 * missing extra.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrifen.banking.commons.http.akamai.AkamaiError;

public final class AkamaiErrorReceiver extends BroadcastReceiver {

    private AkamaiErrorListener listener;
    private BaseActivity activity;

    AkamaiErrorReceiver(AkamaiErrorListener listener, BaseActivity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (listener != null) {
            BaseActivity target = activity;
            target.runOnUiThread(() -> BaseActivity.showProgress(false, target, null));
            AkamaiError error = (AkamaiError) intent.getSerializableExtra("akamai.error.key");
            if (error != null) {
                listener.onAkamaiError(error);
            }
        }
    }

}
