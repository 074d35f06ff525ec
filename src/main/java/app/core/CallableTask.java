package app.core;

import java.util.concurrent.Callable;

/**
 * Registers a completion callback for a request when called.
 */
public final class CallableTask implements Callable

{
	private ServiceRequest		request;
	private CallbackRegistry	callback;

	public CallableTask(final ServiceRequest request, final CallbackRegistry callback)
	{
		super();
		this.request = request;
		this.callback = callback;
	}

	/**
	 * Registers a callback of a request.
	 * @see CallbackRegistry
	 */
	@Override
	public final Object call()
	{
		final ServiceRequest request = this.request;
		final CallbackRegistry callback = this.callback;

		// Nulls are checked when the task runs, not in the constructor, so a bad task fails only
		// on the executing thread.
		Preconditions.checkNotNull(request, "");
		Preconditions.checkNotNull(callback, "");

		// Registration is the only effect, so call returns null.
		callback.register((CallbackRegistry.CompletionCallback) new ServiceRequest.Callback(request));

		return null;
	}

}
