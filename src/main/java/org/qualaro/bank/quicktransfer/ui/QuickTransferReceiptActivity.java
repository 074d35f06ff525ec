/*
 * Shows the result of a finished quick transfer using values from the launching intent: two
 * account names as string extras and a serialized QuickTransferResponse with the amount, timestamp
 * and receipt number. Each value goes into its TextView through setTextOrHide, which hides the
 * view when the value is null or empty. Spoken descriptions are put on the row containers through
 * setViewDescription. Leaving by the done button or by back first marks the quick balance as
 * needing a refresh and then finishes the activity.
 */
package org.qualaro.bank.quicktransfer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;

import app.core.ActivityTracker;
import app.core.BalanceFormatter;
import app.core.BaseActivity;
import app.core.Preconditions;
import app.core.QuickBalanceUpdater;
import app.core.StringUtils;
import app.core.WindowCompatKt;

import org.banksa.bank.R;

public final class QuickTransferReceiptActivity extends BaseActivity {
    @Override // app.core.BaseActivity
    public final void onCreateActivity(Bundle b) {
        setContentView(R.layout.activity_quick_transfer_receipt);
        // Content draws behind the system bars, so the root layout is passed to the base class's
        // setBottomInset.
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        setBottomInset(findViewById(R.id.root_layout));
        Intent intent = getIntent();
        if (intent != null) {
            String fa = intent.getStringExtra("fromAccount");
            String ta = intent.getStringExtra("toAccount");
            QuickTransferResponse qtr = (QuickTransferResponse) intent.getSerializableExtra("QuickTransferResponse");
            // Without a response only the done button is wired, and every receipt field keeps what
            // the layout gives it.
            if (qtr != null) {
                String value = BalanceFormatter.formatAmount(qtr.getAmt(), false);
                Preconditions.checkNotNullExpressionValue(value, "");
                String amount = value;
                setTextOrHide(R.id.transferred_amount_TV, amount);
                // The concatenation makes the text non-empty for any extra, null included, so
                // setTextOrHide never hides this row.
                setTextOrHide(R.id.from_account_name_TV, " " + ((Object) fa));
                String string = getString(R.string.qb_accessibility_from_account, fa);
                Preconditions.checkNotNullExpressionValue(string, "");
                setViewDescription(R.id.from_account_View, string);
                setTextOrHide(R.id.to_account_name_TV, " " + ((Object) ta));
                String string2 = getString(R.string.qb_accessibility_to_account, ta);
                Preconditions.checkNotNullExpressionValue(string2, "");
                setViewDescription(R.id.to_account_View, string2);
                String value2 = BalanceFormatter.formatDateTime(qtr.getTranDateTime());
                Preconditions.checkNotNullExpressionValue(value2, "");
                setTextOrHide(R.id.transfer_date_timestamp_TV, value2);
                String rn = qtr.getReceiptNumber();
                Preconditions.checkNotNull(rn);
                setTextOrHide(R.id.receipt_number_TV, rn);
                CharSequence spaced = (CharSequence) StringUtils.replace(rn, "", " ", false);
                // Trim leading and trailing whitespace
                int startIndex = 0;
                int endIndex = spaced.length() - 1;
                boolean startFound = false;
                while (startIndex <= endIndex) {
                    // Scans forward until the first character that does not match, then switches
                    // to scanning backward; a character counts as blank when compareChar against a
                    // space gives zero or less.
                    int index = !startFound ? startIndex : endIndex;
                    char ch = spaced.charAt(index);
                    boolean match = Preconditions.compareChar(ch, ' ') <= 0;
                    if (!startFound) {
                        if (!match) {
                            startFound = true;
                        } else {
                            startIndex++;
                        }
                    } else {
                        if (!match) {
                            break;
                        }
                        endIndex--;
                    }
                }
                // Example: for " 12 ", startIndex stops at 1 and endIndex at 2, giving "12"; for
                // an empty or all-blank string, startIndex ends one past endIndex and the result
                // is empty.
                String receipt = spaced.subSequence(startIndex, endIndex + 1).toString();
                String string3 = getString(R.string.qb_accessibility_receipt_number, receipt);
                Preconditions.checkNotNullExpressionValue(string3, "");
                setViewDescription(R.id.receipt_number_View, string3);
            }
        }
        Button button = (Button) findViewById(R.id.done_Button);
        if (button != null) {
            ActivityTracker.setClickListener(button, (View.OnClickListener) new DoneClickListener(this));
        }
    }

    @Override // app.core.BaseActivity
    public final void setupToolbar(boolean showBackButton) {
        // The argument is ignored, so the toolbar is always set up with false.
        super.setupToolbar(false);
        setTitle(R.string.quick_transfer);
    }

    /**
     * A null or empty value sets the view to GONE so no blank row remains, and a missing view is
     * skipped.
     */
    private void setTextOrHide(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        if (view != null) {
            if (text != null && !text.isEmpty()) {
                view.setText((CharSequence) text);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override // app.core.BaseActivity
    public final boolean onBackPressedInternal() {
        // Follows dismissReceipt: it sets the refresh flag and finishes, then returns whatever the
        // base class returns for the back press.
        QuickBalanceUpdater.setRefreshNeeded(true);
        finish();
        return super.onBackPressedInternal();
    }

    private void setViewDescription(int viewId, String description) {
        View view = findViewById(viewId);
        if (view != null && description != null && !description.isEmpty()) {
            view.setContentDescription((CharSequence) description);
        }
    }

    /**
     * Called by DoneClickListener; sets the refresh flag before finishing, in the same order as
     * the back path.
     */
    public static void dismissReceipt(QuickTransferReceiptActivity activity) {
        QuickBalanceUpdater.setRefreshNeeded(true);
        activity.finish();
    }
}
