/*
 * Alert telling the user to end the conversation first. It reuses the clear-history title and has
 * a single OK button whose listener does nothing; start and stop are reported to ActivityTracker.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class EndConversationDialog extends DialogFragment {
	@Override
	public final void onStart() {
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
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(),
				org.banksa.bank.R.style.LpAlertDialogCustom);
		builder = builder.setTitle(org.banksa.bank.R.string.lp_clear_history_dialog_title);
		builder = builder.setMessage(org.banksa.bank.R.string.lp_end_conversation_first);
		// OK only dismisses the dialog; no further action is taken.
		builder = builder.setPositiveButton(org.banksa.bank.R.string.lp_ok, new OkClickListener());
		return builder.create();
	}
}
