/*
 * Reacts to AkamaiError events from the event bus. It logs the error's ID and client at debug
 * level, then sends the error in one Intent both as a local broadcast and as the start of
 * AkamaiErrorActivity. The class is a singleton with a private constructor, and
 * BankApplication.onCreate subscribes INSTANCE to the bus.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.akamai.AkamaiError;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

import org.qualaro.bank.akamai.AkamaiErrorActivity;

public final class AkamaiErrorSubscriber implements EventHandler<AkamaiError> {

    public static final AkamaiErrorSubscriber INSTANCE = new AkamaiErrorSubscriber();

    private AkamaiErrorSubscriber() {
    }

    @Override
    @EventSubscriber
    public final void onEvent(AkamaiError it) {
        // A null event is ignored entirely: nothing is logged and no screen is started.
        if (it != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Akamai error details : ID = ");
            sb.append(it.getWbcErrorId());
            sb.append(", Client = ");
            sb.append(it.getWbcErrorClient());
            // The logger is looked up from CommonsRegistry only on first use and cached in a
            // shared static that other classes also fill.
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug("StartAkamaiCheckSubscriber", sb.toString());
            // The context comes from the static BankApplication instance, which is set at the
            // start of its onCreate, so events handled before that would fail here.
            Context appContext = BankApplication.getInstance().getApplicationContext();
            if (appContext != null) {
                Intent intent = new Intent(appContext, AkamaiErrorActivity.class);
                intent.setAction("action.akamai.event");
                // The error is put in as a Serializable, so the cast fails unless the AkamaiError
                // class implements it.
                intent.putExtra("akamai.error.key", (Serializable) it);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                // Flags are added only after the broadcast is sent, so local receivers get the
                // Intent without them and only the activity start carries them.
                intent.addFlags(268435456);
                appContext.startActivity(intent);
            }
        }
    }
}
