/*
 * Callback interface receiving the ComponentName of a changed component.
 */
package app.core;

import android.content.ComponentName;

public interface ComponentCallback {
    void onComponentChanged(ComponentName component);
}
