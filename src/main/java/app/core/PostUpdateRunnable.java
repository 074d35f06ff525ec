package app.core;

/**
 * Runnable to handle post update logic on the main thread.
 *
 */
final class PostUpdateRunnable implements Runnable {

	@Override
	public final void run() {
		ServiceHolder wamp = Headers2.getServiceHolder();
		// Does nothing when no holder or service exists yet.
		if (wamp != null && wamp.getService() != null) {
			wamp.getService().refresh();
		}
	}
}
