package app.core;

import android.content.DialogInterface;

/**
 * Forwards any button click on a dialog to DialogActions.onSecondDialogClick with its host; the
 * button index is ignored.
 */
public final class SecondDialogListener implements DialogInterface.OnClickListener {
	private DialogHost dialogHost;

	public SecondDialogListener(DialogHost dialogHost) {
		this.dialogHost = dialogHost;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		DialogActions.onSecondDialogClick(this.dialogHost, dialog);
	}
}
