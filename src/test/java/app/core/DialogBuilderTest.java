/*
 * Builds an error dialog with DialogBuilder in a Robolectric activity, reads its title and message
 * views by id, and checks that tapping the positive button calls onPositiveAction and dismisses
 * the dialog.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    @Test
    public void errorDialogShowsItsTextAndOkReachesTheCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] confirmed = {false};
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onPositiveAction() {
                confirmed[0] = true;
            }
        };

        // As TitledDialogTask builds it: title and message only, so OK is the one button.
        new DialogBuilder(activity, callback).setTitle("Transfer failed").setMessage("Try again later").create().show();

        // getLatestDialog returns the dialog shown last, so the cast holds only if DialogBuilder
        // makes an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Transfer failed", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Try again later", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted there before the flag and the
        // dialog's visibility are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
