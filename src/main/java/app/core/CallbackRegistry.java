package app.core;

/**
 * Registers a callback. 
 */
public interface CallbackRegistry
{
	/**
	 * Register a callback.
	 */
	public void register(CallbackRegistry.CompletionCallback callback);

	/**
	 * A completion signal that carries no result or error.
	 */
	public interface CompletionCallback
	{
		/**
		 * Called on completion.
		 */
		public void onComplete();
	}
}
