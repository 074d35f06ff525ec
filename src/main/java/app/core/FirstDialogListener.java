/*
 * Forwards any button click on a dialog to DialogActions.onFirstDialogClick with its host; the
 * button index is ignored.
 */
package app.core;

import android.content.DialogInterface;

public final class FirstDialogListener implements DialogInterface.OnClickListener {
	private DialogHost dialogHost;

	public FirstDialogListener(DialogHost dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		DialogActions.onFirstDialogClick(this.dialogHost, dialog);
	}
}
