/*
 * Typed key-value preference storage keyed by Key. Every getter except getString takes a default
 * for a missing or unreadable value. The put and remove methods report success as a boolean.
 * putChars and putDate have no matching typed getter here. transaction() returns a Transaction
 * over the store.
 */
package app.core;

import com.dorrifen.banking.commons.preferences.Transaction;
import com.dorrifen.banking.commons.store.Key;

import java.util.Date;

public interface Preferences
{
	public boolean getBoolean(Key key, boolean defaultValue);

	public boolean putBoolean(Key key, boolean value);

	public String getString(Key key);

	public String getStringOrDefault(Key key, String defaultValue);

	public boolean putString(Key key, String value);

	public int getInt(Key key, int defaultValue);

	public boolean putInt(Key key, int value);

	public long getLong(Key key, long defaultValue);

	public boolean putLong(Key key, long value);

	public boolean putChars(Key key, char[] value);

	public byte[] getBytes(Key key, byte[] defaultValue);

	public boolean putBytes(Key key, byte[] value);

	public boolean putDate(Key key, Date value);

	public boolean contains(Key key);

	public boolean remove(Key key);

	public Transaction transaction();
}
