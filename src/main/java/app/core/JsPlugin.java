/*
 * Contract reporting a plugin's availability, the action names it handles and whether it counts as
 * secure.
 */
package app.core;

import java.util.List;

public interface JsPlugin {

   boolean isAvailable();

   List<String> getSupportedActions();

   boolean isSecure();
}
