package app.core;

/**
 * Publish and subscribe to events.
 */
public interface EventBus
{
	/**
	 * Subscribes a handler of events.
	 */
	public void subscribe(EventHandler eventHandler);

	/**
	 * Notifies subscribers of an event.
	 */
	public void publish(Object event);

}
