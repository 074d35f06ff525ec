/*
 * Alert shown to a new unauthenticated user, with a custom title view, a message and a single
 * positive button whose listener does nothing. Start, resume, pause and stop are each reported to
 * ActivityTracker before the superclass runs.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Dialog shown to a new unauthenticated user.
 */
public class UnauthUserDialog extends BaseDialogFragment {
	/**
	 * Default factory method for creating a new instance.
	 * @return a new instance of this class
	 */
	public static UnauthUserDialog newInstance() {
		return new UnauthUserDialog();
	}

	@Override
	public void onPause() {
		ActivityTracker.onFragmentEvent(this, 2);
		super.onPause();
	}

	@Override
	public void onStop() {
		ActivityTracker.onFragmentEvent(this, 3);
		super.onStop();
	}

	@Override
	public void onStart() {
		ActivityTracker.onFragmentEvent(this, 0);
		super.onStart();
	}

	@Override
	public void onResume() {
		ActivityTracker.onFragmentEvent(this, 1);
		super.onResume();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// When a custom title view is set the dialog shows it instead of the plain title; setTitle
		// is given the same string, so both forms read the same.
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), org.banksa.bank.R.style.LpAlertDialogCustom)
				.setCustomTitle(UrgencyHandler.createTitleView(getHostActivity(), org.banksa.bank.R.string.lp_new_unauth_user_dialog_title))
				.setTitle(org.banksa.bank.R.string.lp_new_unauth_user_dialog_title)
				.setMessage(org.banksa.bank.R.string.lp_new_unauth_user_dialog_message)
				.setPositiveButton(org.banksa.bank.R.string.lp_new_unauth_user_dialog_positive_button,
						new UnauthConfirmListener());

		return builder.create();
	}
}
