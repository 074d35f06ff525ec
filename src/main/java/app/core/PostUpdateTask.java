package app.core;

import android.os.Handler;
import android.os.Looper;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.upgrade.constant.TaskExecMode;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

/**
 * Task to handle logic that runs after the app has been installed or updated.
 *
 */
final class PostUpdateTask extends UpgradeTask {

	/**
	 * Runs on the parallel executor, so work that needs the main thread is posted to a main-looper
	 * Handler.
	 */
	PostUpdateTask() {
		super(TaskExecMode.PARALLEL_EXECUTOR);
	}

	@Override
	public final void execute(final UpgradeTaskRunner.Callback2 resultCallback) {

		// Run first launch after app install or update tasks.
		if (PreferencesHelper.preferences == null) {
			PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		}
		// A missing flag counts as a first launch. The flag is set right after posting, so later
		// runs skip the refresh while it stays true.
		if (!PreferencesHelper.preferences.getBoolean(
				DefaultSharedPrefConstants.KEY_FIRST_TIME_LAUNCH_AFTER_UPDATE_OR_INSTALL, false)) {
			PostUpdateRunnable runnable = new PostUpdateRunnable();
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(runnable);

			// Mark the first launch as handled.
			if (PreferencesHelper.preferences == null) {
				PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
			}
			PreferencesHelper.preferences.putBoolean(DefaultSharedPrefConstants.KEY_FIRST_TIME_LAUNCH_AFTER_UPDATE_OR_INSTALL, true);
		}

		if (PreferencesHelper.preferences == null) {
			PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		}
		// Quick pay counts as allowed when the key is absent. This check runs on every execution,
		// not only on first launch.
		if (PreferencesHelper.preferences.getBoolean(DefaultSharedPrefConstants.KEY_IS_ALLOW_QUICK_PAY, true)) {
			// Set the quick balance tooltip flag
			if (PreferencesHelper.preferences == null) {
				PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
			}
			PreferencesHelper.preferences.putBoolean(DefaultSharedPrefConstants.KEY_QUICK_BALANCE_TOOLTIP, true);
		}

		// Completion is reported without waiting for the posted refresh to run.
		resultCallback.onComplete();
	}
}
