/*
 * Gives tile providers one shared enabled check: it reads the provider's own enabled key from the
 * preference store, which is fetched from the registry on first use and kept in a static field.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

public abstract class BaseTileProvider implements TileProvider {

    @Override
    public final boolean isEnabled() {
        Key key = this.getEnabledKey();
        // The preference store is looked up lazily from the registry.
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.store.getBoolean(key, true);
    }
}
