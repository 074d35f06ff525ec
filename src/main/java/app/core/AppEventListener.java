package app.core;

import java.util.EventListener;

/**
 * Marker interface for application event listeners.
 * @see EventListener
 */
public interface AppEventListener extends EventListener
{

}
