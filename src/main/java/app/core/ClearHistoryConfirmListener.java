/*
 * Positive-button listener that asks the shared consumer state to clear history for the target id
 * given at construction.
 */
package app.core;

import android.content.DialogInterface;

public final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
	private String targetId;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String targetId = this.targetId;
		SdkInstance.getInstance().consumerState.clearHistory(targetId);
	}

	public ClearHistoryConfirmListener(String targetId) {
		super();
		this.targetId = targetId;
	}
}
