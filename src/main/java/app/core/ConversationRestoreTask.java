/*
 * Deferred task that builds the activity's conversation fragment from the auth params and chat
 * state captured at construction, with the activity's brandId read only when run.
 */
package app.core;

public final class ConversationRestoreTask implements Runnable {
	private ConversationActivity2 activity;
	private AuthParams brand;
	private ChatState2 state;

	@Override
	public final void run() {
		AuthParams brand = this.brand;
		ChatState2 state = this.state;
		ConversationActivity2 cv = this.activity;
		ConversationActivity2.initConversationFragment(cv, cv.brandId, brand, state);
	}

	public ConversationRestoreTask(ConversationActivity2 activity, AuthParams brand, ChatState2 state) {
		super();
		this.activity = activity;
		this.brand = brand;
		this.state = state;
	}
}
