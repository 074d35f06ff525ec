/*
 * Checks that an AkamaiError published on the app's event bus, while the notifications screen is
 * open, finishes that screen and starts AkamaiErrorActivity in a new task. It then builds that
 * error screen from the started intent and checks that its reference text holds both values from
 * the event and that its close button finishes it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorrifen.banking.commons.http.akamai.AkamaiError;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.akamai.AkamaiErrorActivity;
import org.qualaro.bank.notification.PushNotificationsTest;
import org.qualaro.bank.notification.ui.activity.NotificationsActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AkamaiErrorTest {

    @Test
    public void anAkamaiEventReachesTheOpenScreenAndOpensTheErrorScreen() {
        NotificationsActivity screen = PushNotificationsTest.openNotifications();

        EventBusHolder.bus.publish(new AkamaiError("18.4f2c91", "client-7781"));
        // Idling runs the work queued on the main looper, so whatever the bus's handling posted
        // there has run before the screen's state and the started activity are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AkamaiErrorActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The started intent is passed to the activity it names, so that intent's contents are
        // what the reference view shows.
        AkamaiErrorActivity errorScreen = Robolectric.buildActivity(AkamaiErrorActivity.class, started).setup().get();
        String reference = ((TextView) errorScreen.findViewById(R.id.akamai_error_reference)).getText().toString();
        assertTrue(reference, reference.contains("18.4f2c91") && reference.contains("client-7781"));
        errorScreen.findViewById(R.id.akamai_error_close).performClick();
        assertTrue(errorScreen.isFinishing());
    }
}
