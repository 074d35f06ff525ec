package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dorrifen.banking.commons.http.akamai.AkamaiError;

import java.util.ArrayList;
import java.util.List;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.akamai.AkamaiErrorActivity;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AkamaiErrorTest {

    @Test
    public void anAkamaiEventReachesTheOpenScreenAndOpensTheErrorScreen() {
        LaunchActivity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        List<AkamaiError> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(screen).registerReceiver(
                new AkamaiErrorReceiver(heard::add, screen), new IntentFilter("action.akamai.event"));

        EventBusHolder.bus.publish(new AkamaiError("18.4f2c91", "client-7781"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals("18.4f2c91", heard.get(0).getWbcErrorId());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AkamaiErrorActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AkamaiErrorActivity errorScreen = Robolectric.buildActivity(AkamaiErrorActivity.class, started).setup().get();
        String reference = ((TextView) errorScreen.findViewById(R.id.akamai_error_reference)).getText().toString();
        assertTrue(reference, reference.contains("18.4f2c91") && reference.contains("client-7781"));
        errorScreen.findViewById(R.id.akamai_error_close).performClick();
        assertTrue(errorScreen.isFinishing());
    }
}
