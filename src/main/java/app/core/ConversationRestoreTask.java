package app.core;

/**
 * Holds the values given at construction; the brand id is read from the activity only when run.
 */
public final class ConversationRestoreTask implements Runnable {
	private HostCallback host;
	private AuthParams brand;
	private ChatState2 state;

	@Override
	public final void run() {
		HostCallback host = this.host;
		AuthParams brand = this.brand;
		ChatState2 state = this.state;
		ConversationActivity2 cv = host.conversationActivity;
		ConversationActivity2.restoreConversation(cv, cv.brandId, brand, state);
	}

	public ConversationRestoreTask(HostCallback host, AuthParams brand, ChatState2 state) {
		super();
		this.host = host;
		this.brand = brand;
		this.state = state;
	}
}
