package app.core;

import android.os.Bundle;

import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.Infra;

public final class TtrManager {

	/**
	 * Effective TTR value
	 */
	public long effectiveTtr;
	/**
	 * TTR value
	 */
	long ttrValue;
	public long delayTillWhen;

	/**
	 * Manual TTR
	 */
	long manualTtr;

	/**
	 * Till when off hours
	 */
	private long tillWhenOffHours;

	// The clock difference between the device and the server
	public long clockDiff;

	private String targetId;

	/**
	 * Restores persisted state for this target; -1 is the "unset" value for every stored long, and
	 * calculateEffectiveTtr checks for it.
	 */
	public TtrManager(String targetId) {
		this.targetId = targetId;
		tillWhenOffHours = Preferences2.getInstance().getLong("TILL_WHEN_OFF_HOURS", targetId, -1L);
		ttrValue = Preferences2.getInstance().getLong("TTR_VALUE", targetId, -1L);
		delayTillWhen = Preferences2.getInstance().getLong("DELAY_TILL_WHEN", targetId, -1L);
		effectiveTtr = Preferences2.getInstance().getLong("EFFECTIVE_TTR", targetId, -1L);
		manualTtr = Preferences2.getInstance().getLong("MANUAL_TTR", targetId, -1L);

		String message =
				"TTRManager: loaded data from preferences. ttrValue=" + ttrValue + ", tillWhenOffHours=" + tillWhenOffHours
				+ ", delayTillWhen=" + delayTillWhen + ", effectiveTTR=" + effectiveTtr + ", manualTTR=" + manualTtr;
		Logger4.d("TTRManager", message, null);

		// Set up first message TTR delay
		firstMessageDelay = ConfigurationResources.getInteger(ConfigurationIds.Integers.firstMessageDelay) * 1000;

		// Set up TTR update frequency
		ttrFrequency = ConfigurationResources.getInteger(ConfigurationIds.Integers.ttrFrequency) * 1000;
		Logger4.d("TTRManager", "TTRManager: TTR frequency is: " + ttrFrequency, null);
	}

	/**
	 * Calculates the effective TTR
	 */
	public long calculateEffectiveTtr() {
		Logger4.d("TTRManager", "calculateEffectiveTTR: TTR updated, set to show TTR", null);
		// This local hides the field of the same name, so the stored effectiveTtr is not changed
		// here.
		long effectiveTtr;

		long currentTime = System.currentTimeMillis();
		long delay = currentTime;

		Logger4.d("TTRManager", "calculateEffectiveTTR: currentTime: " + currentTime + ", clockDiff: " + clockDiff, null);

		if (manualTtr != -1) {
			effectiveTtr = manualTtr + clockDiff;
			Logger4.d("TTRManager", "calculateEffectiveTTR: manualETTR is on (" + manualTtr + "), return it + clockDiff: " + effectiveTtr, null);
		}
		else if (ttrValue == -1) {
			effectiveTtr = -1;
			Logger4.d("TTRManager", "calculateEffectiveTTR: ttrValue is -1", null);
		}
		else {
			// A delay is used only while it is still in the future. Example: ttrValue=300000,
			// clockDiff=500, now=1000000 and delayTillWhen=2000000 gives 2300500. With no delay
			// pending, the same inputs give 1300000.
			if (delayTillWhen > 0 && delayTillWhen > currentTime) {
				delay = clockDiff + delayTillWhen;
			}

			Logger4.d("TTRManager", "calculateEffectiveTTR: "
					+ "ttrValue: " + ttrValue + ", "
					+ "delay: " + delay + ". "
					+ "Total effectiveTTR: " + ttrValue + delay, null);
			effectiveTtr = ttrValue + delay;
		}

		return effectiveTtr;
	}

	/**
	 * Reset {@link TtrManager#effectiveTtr}
	 */
	public void resetEffectiveTtr() {
		Logger4.d("TTRManager", "resetEffectiveTTR: reset the effective TTR", null);
		// The -1 is also written to preferences, so a new instance for this target loads it as
		// unset.
		effectiveTtr = -1;
		Preferences2.getInstance().setLong("EFFECTIVE_TTR", targetId, effectiveTtr);
	}

	public static boolean isAutoMessagesEnabled(String conversationTargetId) {
		if (SdkInstance.getInstance().consumerState.accountsController.isAutoMessagesEnabled(conversationTargetId)) {
			Logger4.d("TTRManager", "updateTTR: AutoMessages is enabled on this account (" + conversationTargetId + ")."
					+ " Disabling TTR and OfflineHours banner", null);
			return true;
		}

		return false;
	}

	/**
	 * Check if current dialog type is post survey
	 */
	public static boolean isPostSurveyDialog() {
		DialogManager dialogManager = SdkInstance.getInstance().consumerState.dialogStore;
		if (dialogManager.getActiveDialog() != null
				&& dialogManager.getActiveDialog().dialogType == DialogType.POST_SURVEY) {
			Logger4.d("TTRManager", "This is a post survey dialog. Disabling TTR and OfflineHours banner", null);
			return true;
		}

		return false;
	}

	/**
	 * Off-hours counts as on when delayTillWhen is positive and not before now. Note that >= is
	 * used here, while calculateEffectiveTtr uses >. Returns true whenever off-hours is on.
	 * Returns false when it is off, including when it was already clear, in which case nothing is
	 * broadcast.
	 */
	public boolean handleOffHours(String conversationTargetId, long delayTillWhen) {
		boolean updated = false;
		long currentTime = System.currentTimeMillis();
		if (delayTillWhen > 0 && delayTillWhen >= currentTime) { // Off hours is on
			Logger4.d("TTRManager", "handleOffHours: in off hours, delayTillWhen = " + delayTillWhen
					+ ", mTillWhenOffHours = " + tillWhenOffHours, null);

			// This must be computed before tillWhenOffHours is overwritten, so listeners can tell
			// a new deadline from a repeated one.
			updated = tillWhenOffHours != delayTillWhen;
			boolean offHoursStarted = tillWhenOffHours <= 0;

			// Keep time of when off hours will be over
			tillWhenOffHours = delayTillWhen;
			// Stored under the conversationTargetId passed in, not under the targetId this
			// instance was loaded with.
			Preferences2.getInstance().setLong("TILL_WHEN_OFF_HOURS", conversationTargetId, tillWhenOffHours);

			broadcastOffHoursUpdate(conversationTargetId, tillWhenOffHours, updated);

			updated = true;
			if (offHoursStarted) {
				final ConversationRepository conversationManager = SdkInstance.getInstance().consumerState.conversationStore;
				Infra.instance.postOnMainThread(new OffHoursTask(conversationManager, true));
			}
		}
		else if (tillWhenOffHours > 0) {
			Logger4.d("TTRManager", "handleOffHours: not in off hours, delayTillWhen = " + delayTillWhen, null);
			// If TTR response not in off hours and we have off hours set on, we'll want to delete that
			tillWhenOffHours = -1;
			Preferences2.getInstance().setLong("TILL_WHEN_OFF_HOURS", conversationTargetId, tillWhenOffHours);

			// Notify that the off hours are cleared
			clearOffHours(conversationTargetId);
		}

		return updated;
	}

	/**
	 * Clears the Off-hours
	 *
	 * @param conversationTargetId The conversation target ID
	 */
	private static void clearOffHours(String conversationTargetId) {
		broadcastOffHoursUpdate(conversationTargetId, -1, false);
		// Broadcast the off hours ended
		final ConversationRepository conversationManager = SdkInstance.getInstance().consumerState.conversationStore;
		Infra.instance.postOnMainThread(new OffHoursTask(conversationManager, false));
	}

	/**
	 * Send broadcast for off hours updated
	 *
	 * @param conversationTargetId The conversation target ID
	 * @param delayTillWhen        till when off hours
	 * @param delayChanged         whether the off hours has been updated (changed)
	 */
	private static void broadcastOffHoursUpdate(String conversationTargetId, long delayTillWhen, boolean delayChanged) {
		Bundle bundle = new Bundle();

		bundle.putString("CONVERSATION_TARGET_ID", conversationTargetId);
		bundle.putLong("DELAY_TILL_WHEN", delayTillWhen);
		bundle.putBoolean("DELAY_TILL_WHEN_CHANGED", delayChanged);

		LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_CONVERSATION_OFF_HOURS", bundle);
	}

	/**
	 * Delay of the first TTR message in the session
	 */
	private int firstMessageDelay;

	/**
	 * Minimal interval between TTR messages
	 */
	private int ttrFrequency;

	/**
	 * indicates if first message already sent
	 */
	private boolean firstMessageSent = false;

	/**
	 * Last time we sent TTR message
	 */
	private long lastTtrTime;

	/**
	 * Gets next delay for TTR text, -1 if no TTR message should be shown now
	 */
	public long nextTtrDelay() {
		long delay;
		if (!firstMessageSent) {
			Logger4.d("TTRManager", "TTR First message in the session", null);
			firstMessageSent = true;
			delay = firstMessageDelay;
			lastTtrTime = System.currentTimeMillis() + delay;
		} else {
			delay = -1;
			long curTime = System.currentTimeMillis();
			long t = curTime - lastTtrTime;
			// While now is still before the first-message time, t is not positive, so the result
			// stays -1.
			if (t > 0) {
				if (t < ttrFrequency) {
					return delay;
				} else {
					lastTtrTime = curTime;
					delay = 0;
				}
			}
		}
		Logger4.d("TTRManager", "TTR delay " + delay, null);
		return delay;
	}

	/**
	 * Pending TTR time updater
	 */
	public TtrUpdater ticker;

	/**
	 * Broadcasts the remaining TTR time
	 */
	public final class TtrUpdater implements Runnable {
		private final static long ONE_MINUTE_MILLIS = 60000L;
		private final long offset;
		private final long deadline;
		private final String conversationId;

		/**
		 * @param offset    offset of time
		 * @param deadline  when time ends
		 * @param conversationId   conversation targetId to change
		 */
		public TtrUpdater(long offset, long deadline, String conversationId) {
			this.offset = offset;
			this.deadline = deadline;
			this.conversationId = conversationId;
		}

		@Override
		public void run() {
			long ttrTime = offset + (deadline - System.currentTimeMillis());
			TtrTime t = (ttrTime < ONE_MINUTE_MILLIS) ? null : new TtrTime(ttrTime);
			if (t != null) {
				Logger4.d("TTRManager", "TTR Days " + t.diffDays, null);
				Logger4.d("TTRManager", "TTR Hours " + t.diffHours, null);
				Logger4.d("TTRManager", "TTR Minutes " + t.diffMinutes, null);
				Bundle bundle = new Bundle();
				bundle.putParcelable("CONVERSATION_TTR_TIME", t);
				bundle.putString("CONVERSATION_TARGET_ID", conversationId);
				LocalBroadcast.sendBroadcast("BROADCAST_UPDATE_CONVERSATION_TTR", bundle);
			}
			else {
				Logger4.d("TTRManager", "Don't show TTR time is less than a minute", null);
			}
		}
	}

	public void clearPreferences() {
		// Writes -1 for every persisted key. The in-memory fields keep their current values.
		Preferences2.getInstance().setLong("TILL_WHEN_OFF_HOURS", targetId, -1L);
		Preferences2.getInstance().setLong("TTR_VALUE", targetId, -1L);
		Preferences2.getInstance().setLong("DELAY_TILL_WHEN", targetId, -1L);
		Preferences2.getInstance().setLong("EFFECTIVE_TTR", targetId, -1L);
		Preferences2.getInstance().setLong("MANUAL_TTR", targetId, -1L);
	}

}
