/*
 * Builds the alert that confirms clearing history. The target id comes from the fragment's
 * "target_id" argument and goes to the positive button's ClearHistoryConfirmListener; the negative
 * button does nothing. Start and stop are reported to ActivityTracker.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class ClearHistoryDialog extends DialogFragment {
	@Override
	public final void onStart() {
		// Tracker events are sent before the superclass callback in both onStart and onStop.
		ActivityTracker.onDialogEvent(this, 0);
		super.onStart();
	}

	@Override
	public final void onStop() {
		ActivityTracker.onDialogEvent(this, 1);
		super.onStop();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before the dialog is shown; getArguments() returns null otherwise
		// and this line throws.
		String targetId = this.getArguments().getString("target_id");
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), org.banksa.bank.R.style.LpAlertDialogCustom);
		builder = builder.setTitle(org.banksa.bank.R.string.lp_clear_history_dialog_title);
		builder = builder.setMessage(org.banksa.bank.R.string.lp_clear_history_dialog_message);
		builder = builder.setPositiveButton(org.banksa.bank.R.string.lp_clear_history_dialog_positive_button, new ClearHistoryConfirmListener(targetId));
		builder = builder.setNegativeButton(org.banksa.bank.R.string.lp_cancel, new CancelClickListener());
		return builder.create();
	}
}
