/*
 * Static shortcuts to the Preferences registered in CommonsRegistry. Each method looks up that
 * instance on first use, caches it in the store field and delegates the call to it. getString maps
 * to getStringOrDefault.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

public final class PreferencesHelper
{
	/**
	 * Assigning this field before the first call replaces the registry lookup for all later calls.
	 */
	public static Preferences	store	= null;

	public static Preferences	preferences	= null;

	public static Preferences	instance	= null;

	public static boolean remove(final Key key)
	{
		// If the registry has no Preferences, store stays null and the call throws
		// NullPointerException. The lookup is then retried on the next call.
		if (store == null)
			store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		return store.remove(key);
	}

	public static boolean getBoolean(final Key key, final boolean defaultValue)
	{
		if (store == null)
			store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		return store.getBoolean(key, defaultValue);
	}

	public static String getString(final Key key, final String defaultValue)
	{
		if (store == null)
			store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		return store.getStringOrDefault(key, defaultValue);
	}

	public static boolean putString(final Key key, final String value)
	{
		if (store == null)
			store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		return store.putString(key, value);
	}

	public static boolean putBoolean(final Key key, final boolean value)
	{
		if (store == null)
			store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
		return store.putBoolean(key, value);
	}
}
