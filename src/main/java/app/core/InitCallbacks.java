/*
 * Init handler that exposes the request's conversation as the session, and on init logs and copies
 * the request's key into the owning MessagingSession's sessionId.
 */
package app.core;

final class InitCallbacks extends InitHandler {
	private MessagingSession owner;
	private CobrowseRequest state;

	InitCallbacks(MessagingSession owner, CobrowseRequest state) {
		super();
		this.owner = owner;
		this.state = state;
	}

	@Override
	public final Conversation getSession() {
		return this.state.conversation;
	}

	@Override
	public final void onInit() {
		Logger4 logger = Logger4.INSTANCE;
		Logger4.debug("MessagingUi", "Initializing...", null);
		this.owner.sessionId = this.state.key;
	}
}
