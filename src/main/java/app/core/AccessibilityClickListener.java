/*
 * Forwards a click on a view to the bound InputController's handleClick, after first asking that
 * view to drop its accessibility focus.
 */
package app.core;

import android.view.View;

public final class AccessibilityClickListener implements View.OnClickListener {
	private InputController target;

	@Override
	public final void onClick(View view) {
		InputController target = this.target;
		// 128 = AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS
		view.performAccessibilityAction(128, null);
		// Runs only after the focus action, so focus is cleared before the controller reacts.
		target.handleClick();
	}

	public AccessibilityClickListener(InputController target) {
		super();
		this.target = target;
	}
}
