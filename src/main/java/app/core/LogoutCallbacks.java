/*
 * Logout handler that passes completion and failure straight to the handles it is given and
 * returns the stored session listener when asked.
 */
package app.core;

import com.evdedex.infra.messaging_ui.notification.NotificationController;

public final class LogoutCallbacks extends LogoutHandler {
	private MessagingSession owner;
	private SessionListener listener;

	public LogoutCallbacks(MessagingSession owner, SessionListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onLogoutStart() {
		Logger4 logger = Logger4.INSTANCE;
		Logger4.debug("MessagingUi", "initForLogout...", null);
	}

	@Override
	public final void onFinished(CompletionHandle completion) {
		completion.complete();
	}

	@Override
	public final void onFailed(FailureHandle failure) {
		failure.fail();
	}

	@Override
	public final SessionListener getListener() {
		return this.listener;
	}

	@Override
	public final void onClear() {
		// Clearing removes the notifications shown by the notification controller.
		NotificationController.instance.clear();
	}
}
