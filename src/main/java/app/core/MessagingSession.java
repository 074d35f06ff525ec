/*
 * Mutable holder for the session id, which InitCallbacks sets on init.
 */
package app.core;

public final class MessagingSession {
	public String sessionId;
}
