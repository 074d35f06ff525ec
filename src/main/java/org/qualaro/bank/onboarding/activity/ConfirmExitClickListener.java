/*
 * Handles the Yes button of the save-and-exit confirmation. It stores the checkbox state as the
 * show-onboarding preference and records an analytics action. It then closes the confirmation
 * screen with RESULT_OK, so the onboarding screen that started it can finish.
 */
package org.qualaro.bank.onboarding.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.HashMap;
import java.util.Map;

import app.core.PreferencesHelper;
import app.core.Preferences;
import app.core.ClickHandler;

import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

final class ConfirmExitClickListener extends ClickHandler {

	@Override
	public void onViewClicked(View v) {
		// With no checkbox, no preference is written and no analytics action is sent, but the exit
		// is still confirmed below.
		if (this.checkBox != null) {
			boolean isChecked = this.checkBox.isChecked();

			// The shared Preferences instance is looked up from the registry once and kept in the
			// static field for later calls.
			if (PreferencesHelper.preferences == null) {
				PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
			}
			PreferencesHelper.preferences.putBoolean(SBGEncryptedPreferenceConstants.KEY_SHOW_ON_BOARDING, isChecked);

			Map<String, Object> hash = new HashMap<>();
			Object objValue = "not show again";
			if (isChecked) {
				objValue = "show again";
			}
			hash.put("${kaction}", objValue);
			AnalyticKey.trackAction(AnalyticKey.ON_BOARDING_CONFIRM_EXIT_ACTION, hash);
		}
		// RESULT_OK is the result OnBoardingActivity.handleActivityResult waits for before it
		// finishes with status "saved".
		Intent result = new Intent();
		this.activity.setResult(Activity.RESULT_OK, result);
		this.activity.finish();
	}

	ConfirmExitClickListener(CheckBox checkBox, SaveAndExitOnBoardingActivity activity) {
		this.checkBox = checkBox;
		this.activity = activity;
	}

	private SaveAndExitOnBoardingActivity activity;
	private CheckBox checkBox;
}
