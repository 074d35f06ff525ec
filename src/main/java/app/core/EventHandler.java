package app.core;

/**
 * Handles event published on EventBus. 
 *
 * @param <T> Event type
 * @see EventBus
 */
public interface EventHandler<T>
{
	/** 
	 * Called with a published event.
	 * 
	 * @param t the event
	 */
	public void onEvent(T t);
}
