/*
 * Button listener with no action; pressing it only dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;

public final class UnauthConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
