/*
 * Click handler for the onboarding toolbar's save-and-exit button. It opens the confirmation
 * screen through OnBoardingActivity's static bridge, the same path that pressing back takes.
 */
package org.qualaro.bank.onboarding.activity;

import android.view.View;

import app.core.ClickHandler;

final class SaveAndExitClickListener extends ClickHandler {

	@Override
	public void onViewClicked(View v) {
		OnBoardingActivity.launchSaveAndExit(this.activity);
	}

	SaveAndExitClickListener(OnBoardingActivity activity) {
		this.activity = activity;
	}

	private OnBoardingActivity activity;
}
