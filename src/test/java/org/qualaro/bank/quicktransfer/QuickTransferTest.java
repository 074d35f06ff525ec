/*
 * Checks quick transfer against the bank back end, starting from a session and two registered
 * accounts. Each test drags the first balance tile onto the second, types an amount and answers
 * the QUICK_PAY logon with success. It then checks the receipt, dialog or message that follows and
 * the balances the back end holds. Results arrive after background work, so waits go through
 * QuickBalanceTest.await, and started screens are read from the activity shadows, cleared before
 * each step checked.
 */
package org.qualaro.bank.quicktransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Preferences;
import app.core.QuickBalanceUpdater;
import app.core.SecurityNumberManager;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccountSettings;
import com.dorrifen.banking.session.stg.constant.LogonType;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.quickbalance.QuickBalanceStandIn;
import org.qualaro.bank.quickbalance.QuickBalanceTest;
import org.qualaro.bank.quicktransfer.ui.QuickTransferActivity;
import org.qualaro.bank.quicktransfer.ui.QuickTransferReceiptActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.bank.BankData;
import standin.bank.QuickBalanceEndpoints;

/** Quick transfer from a tile dropped on another, through the QUICK_PAY logon, to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class QuickTransferTest extends QuickBalanceStandIn {

    @Before
    public void registerTwoAccounts() throws Exception {
        // Each test needs the session and both tiles, accounts 0 and 1, before the launch screen
        // is built.
        logOn();
        QuickBalanceTest.register(new QBAccountSettings(0, 0, 0, true, true, false, "456789"),
                new QBAccountSettings(1, 0, 0, true, false, false, "987654"));
    }

    /**
     * Reads the back end's own record of the customer's account at that index, so balances are
     * checked where the transfer lands and not on screen.
     */
    private BankData.Account account(int index) {
        return backEnd.getData().customer("12345678").accounts.get(index);
    }

    /**
     * Builds a drag event of the given action that carries the dragged tile as its source.
     */
    private static DragEvent drag(int action, View source) {
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, source, null, null, null, null, true);
    }

    /** Drags the first tile of the launch screen onto the second and opens the transfer screen. */
    private QuickTransferActivity dragFirstTileOntoSecond() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView list = launch.findViewById(R.id.quick_balance_list);
        QuickBalanceTest.await(() -> list.getAdapter().getItemCount() == 2);
        // Lays out the list by hand so both rows have view holders, as QuickBalanceTest's row
        // helper does.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View from = list.findViewHolderForAdapterPosition(0).itemView;
        View to = list.findViewHolderForAdapterPosition(1).itemView;
        // The long click must be handled, since it is what begins dragging a tile.
        assertTrue(from.performLongClick());
        shadowOf(launch).clearNextStartedActivities();
        // DRAG_STARTED goes to both tiles before the DROP, as a real drag delivers it; the drop on
        // the second tile then starts the transfer screen.
        from.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, from));
        to.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, from));
        to.dispatchDragEvent(drag(DragEvent.ACTION_DROP, from));
        Intent transfer = shadowOf(launch).getNextStartedActivity();
        assertEquals(QuickTransferActivity.class.getName(), transfer.getComponent().getClassName());
        // The transfer screen is built from the intent the drop produced. Its started queue is
        // cleared, so the logon it starts next is the first one read.
        QuickTransferActivity screen = Robolectric.buildActivity(QuickTransferActivity.class, transfer).setup().get();
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /** Types the amount, taps Transfer and answers the QUICK_PAY logon as the logon screen would. */
    private void transfer(QuickTransferActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_transfer_amount)).setText(amount);
        screen.findViewById(R.id.transfer_button).performClick();
        // Transfer is expected to start the logon for a result, with request code 189 and a
        // QUICK_PAY logon type.
        ShadowActivity.IntentForResult logon = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(189, logon.requestCode);
        assertEquals(LogonType.QUICK_PAY,
                ((LogonRequestData) logon.intent.getSerializableExtra(SecurityNumberManager.EXTRA_LOGON_REQUEST)).getLogonType());
        // The queue is cleared first so the receipt read later is not mixed up with the logon.
        // receiveResult then plays back a successful logon, and the transfer goes ahead.
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(screen).receiveResult(logon.intent, Activity.RESULT_OK, null);
    }

    /**
     * Waits for a showing AlertDialog whose positive button is visible, so a dialog that is up
     * without that button does not end the wait, and returns it.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        QuickBalanceTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDroppedTileTransfersAfterTheLogonAndTheReceiptLeadsToTheNewBalances() throws Exception {
        QuickTransferActivity screen = dragFirstTileOntoSecond();
        // The transfer screen sets FLAG_SECURE on its window.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("Everyday Account", ((TextView) screen.findViewById(R.id.from_account_name)).getText().toString());
        assertEquals("Available $8,200.00", ((TextView) screen.findViewById(R.id.to_account_balance)).getText().toString());
        // 100 moves the Everyday Account from 1520.35 to 1420.35 and the Savings Account from
        // 8200.00 to 8300.00.
        transfer(screen, "100");

        Intent[] receipt = new Intent[1];
        QuickBalanceTest.await(() -> (receipt[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(new BigDecimal("1420.35"), account(0).balance);
        assertEquals(new BigDecimal("8300.00"), account(1).balance);
        QuickTransferReceiptActivity shown = Robolectric.buildActivity(QuickTransferReceiptActivity.class, receipt[0]).setup().get();
        assertEquals("$100.00", ((TextView) shown.findViewById(R.id.transferred_amount_TV)).getText().toString());
        assertEquals(" Everyday Account", ((TextView) shown.findViewById(R.id.from_account_name_TV)).getText().toString());
        assertEquals(" Savings Account", ((TextView) shown.findViewById(R.id.to_account_name_TV)).getText().toString());
        TextView label = (TextView) ((ViewGroup) shown.findViewById(R.id.receipt_number_View)).getChildAt(0);
        // The receipt number row is a label view followed by the number view, so the two texts
        // joined read "Receipt number QT00000001".
        assertEquals("Receipt number QT00000001", label.getText() + ((TextView) shown.findViewById(R.id.receipt_number_TV)).getText().toString());

        // Cleared first so the assertion below shows that Done is what asks for a refresh.
        QuickBalanceUpdater.setRefreshNeeded(false);
        shown.findViewById(R.id.done_Button).performClick();
        assertTrue(shown.isFinishing());
        assertTrue(QuickBalanceUpdater.isRefreshNeeded());
        // A new launch screen reloads the balances and shows the lowered 1,420.35.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView list = launch.findViewById(R.id.quick_balance_list);
        QuickBalanceTest.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertTrue(QuickBalanceTest.shows(list.findViewHolderForAdapterPosition(0).itemView, "Available $1,420.35"));
    }

    @Test
    public void aWarningAsksAndResubmitsWithTheOverride() throws Exception {
        QuickTransferActivity screen = dragFirstTileOntoSecond();
        // A transfer of 1000 comes back as a warning dialog, and nothing moves until it is
        // accepted. Accepting resubmits and leaves 1520.35 − 1000 = 520.35.
        transfer(screen, "1000");
        AlertDialog warning = awaitDialog();
        assertEquals(new BigDecimal("1520.35"), account(0).balance);
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent[] receipt = new Intent[1];
        QuickBalanceTest.await(() -> (receipt[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(QuickTransferReceiptActivity.class.getName(), receipt[0].getComponent().getClassName());
        assertEquals(new BigDecimal("520.35"), account(0).balance);
    }

    @Test
    public void aZeroAmountOrNoNetworkIsRefusedWithoutALogon() throws Exception {
        QuickTransferActivity screen = dragFirstTileOntoSecond();
        ((EditText) screen.findViewById(R.id.et_transfer_amount)).setText("0");
        // An amount of 0 is refused on screen with invalid_transfer_amount, and no logon is
        // started.
        screen.findViewById(R.id.transfer_button).performClick();
        // A snackbar shows once the one before it (here or left by an earlier test) has animated out.
        QuickBalanceTest.await(() -> QuickBalanceTest.shows(screen.getWindow().getDecorView(), screen.getString(R.string.invalid_transfer_amount)));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and an inactive default network make the app see no connection, so 10
        // is refused with no_internet_connection before any logon.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        ((EditText) screen.findViewById(R.id.et_transfer_amount)).setText("10");
        screen.findViewById(R.id.transfer_button).performClick();
        QuickBalanceTest.await(() -> QuickBalanceTest.shows(screen.getWindow().getDecorView(), screen.getString(R.string.no_internet_connection)));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void insufficientFundsOffersTryAgainWhichClearsTheAmount() throws Exception {
        QuickTransferActivity screen = dragFirstTileOntoSecond();
        // 5000 is more than the 1520.35 available. The dialog offers Try again, which empties the
        // amount and leaves the balance untouched.
        transfer(screen, "5000");
        AlertDialog dialog = awaitDialog();
        assertEquals(screen.getString(R.string.try_again), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) screen.findViewById(R.id.et_transfer_amount)).getText().toString());
        assertEquals(new BigDecimal("1520.35"), account(0).balance);
    }

    @Test
    public void aTokenErrorOffersStartOver() throws Exception {
        QuickTransferActivity screen = dragFirstTileOntoSecond();
        // Swapped after the screen is built, so the transfer itself is sent with a token the back
        // end does not know. The dialog then offers Start over, which finishes the screen.
        prefs().putString(SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE, "withdrawn-token");
        transfer(screen, "10");
        AlertDialog dialog = awaitDialog();
        assertEquals(screen.getString(R.string.start_over), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRiskChallengeShowsTheSafiDialogWhoseButtonOpensTheChallengeLink() throws Exception {
        // Marks the customer for a risk challenge before the transfer. The dialog shows the safi
        // title, and its button opens an ACTION_VIEW link under digital_assets_link_base_url.
        QuickBalanceEndpoints.of(backEnd.getData()).riskChallenged.add("12345678");
        QuickTransferActivity screen = dragFirstTileOntoSecond();
        transfer(screen, "10");
        AlertDialog dialog = awaitDialog();
        assertTrue(QuickBalanceTest.shows(dialog.getWindow().getDecorView(), screen.getString(R.string.transfer_safi_error_title)));
        assertEquals(screen.getString(R.string.transfer_safi_challenge_button), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        shadowOf(screen).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith(screen.getString(R.string.digital_assets_link_base_url)));
    }
}
