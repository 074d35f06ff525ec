/*
 * Holds one shared EventBus in a public static field. The field is null until some code assigns
 * it.
 */
package app.core;

public final class EventBusHolder
{
	public static EventBus	bus	= null;
}
