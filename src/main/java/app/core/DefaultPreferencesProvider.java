/*
 * Keeps preferences in memory as bytes in a ConcurrentHashMap keyed by Key.getName(). Typed puts
 * turn their value into text with toString and store its UTF-8 bytes, while putBytes stores the
 * given array as it is. Getters read through readString, which yields "" for a null key, a missing
 * entry or a decoding failure. Typed getters then parse that text and fall back to the caller's
 * default. Every put and remove returns true.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.preferences.PassBackTransaction;
import com.dorrifen.banking.commons.preferences.Transaction;
import com.dorrifen.banking.commons.store.Key;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DefaultPreferencesProvider implements Preferences
{
	private static final String	TAG	= DefaultPreferencesProvider.class.getSimpleName();

	/**
	 * ConcurrentHashMap rejects null keys and values. A null Key therefore fails in every put, and
	 * putBytes(key, null) throws NullPointerException instead of clearing the entry.
	 */
	private Map<String, byte[]>	store;

	public DefaultPreferencesProvider()
	{
		this.store = new ConcurrentHashMap<String, byte[]>();
	}

	@Override
	public final boolean getBoolean(final Key key, final boolean defaultValue)
	{
		// An empty text gives the default. Otherwise Boolean.parseBoolean returns true only for
		// "true" in any case, so a stored "yes" reads as false, not as the default.
		return this.readString(key).isEmpty() ? defaultValue : Boolean.parseBoolean(this.readString(key));
	}

	@Override
	public final boolean putBoolean(final Key key, final boolean value)
	{
		this.store.put(key.getName(), DefaultPreferencesProvider.toBytes(value));
		return true;
	}

	@Override
	public final int getInt(final Key key, final int defaultValue)
	{
		try
		{
			// A missing entry yields "", which fails to parse and returns the default. A stored
			// "12" gives 12. A value written by putLong such as "5000000000" overflows int and
			// also returns the default.
			return Integer.parseInt(this.readString(key));
		}
		catch (final NumberFormatException e)
		{
			return defaultValue;
		}
	}

	@Override
	public final boolean putInt(final Key key, final int value)
	{
		this.store.put(key.getName(), DefaultPreferencesProvider.toBytes(value));
		return true;
	}

	@Override
	public final long getLong(final Key key, final long defaultValue)
	{
		try
		{
			return Long.parseLong(this.readString(key));
		}
		catch (final NumberFormatException e)
		{
			return defaultValue;
		}
	}

	@Override
	public final boolean putLong(final Key key, final long value)
	{
		this.store.put(key.getName(), DefaultPreferencesProvider.toBytes(value));
		return true;
	}

	@Override
	public final boolean putChars(final Key key, final char[] value)
	{
		// The encoder's backing array can be longer than the encoded content, so only the first
		// limit() bytes are copied into the store.
		final ByteBuffer buffer = Charset.forName("UTF-8").encode(CharBuffer.wrap(value));
		this.store.put(key.getName(), Arrays.copyOf(buffer.array(), buffer.limit()));
		return true;
	}

	@Override
	public final byte[] getBytes(final Key key, final byte[] defaultValue)
	{
		// defaultValue is returned for a null key or a missing entry. Otherwise the stored array
		// itself is returned, not a copy.
		final byte[] value = key == null ? null : this.store.get(key.getName());
		// A stored empty array is returned as it is and is not replaced by the default.
		return value == null ? defaultValue : value;
	}

	@Override
	public final boolean putBytes(final Key key, final byte[] value)
	{
		this.store.put(key.getName(), value);
		return true;
	}

	@Override
	public final String getString(final Key key)
	{
		final String string = this.readString(key);
		// An entry stored as "" reads the same as a missing one and returns null.
		return string.isEmpty() ? null : string;
	}

	@Override
	public final String getStringOrDefault(final Key key, final String defaultValue)
	{
		final String string = this.readString(key);
		return string.isEmpty() ? defaultValue : string;
	}

	@Override
	public final boolean putString(final Key key, final String value)
	{
		// toBytes returns null for a null value. putString(key, null) therefore leaves any
		// existing entry unchanged and still returns true.
		if (DefaultPreferencesProvider.toBytes(value) != null)
			this.store.put(key.getName(), DefaultPreferencesProvider.toBytes(value));
		return true;
	}

	@Override
	public final boolean putDate(final Key key, final Date value)
	{
		if (value != null)
		{
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// The date is stored as formatted text, which getString can read back.
			final DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
			this.store.put(key.getName(), DefaultPreferencesProvider.toBytes(formatter.format(value)));
		}
		return true;
	}

	@Override
	public final boolean contains(final Key key)
	{
		return this.store.containsKey(key.getName());
	}

	@Override
	public final boolean remove(final Key key)
	{
		this.store.remove(key.getName());
		return true;
	}

	/**
	 * Decodes the stored bytes as UTF-8. It returns "" rather than null for a null key, a missing
	 * entry or an encoding failure, so callers only need to test isEmpty().
	 */
	private String readString(final Key key)
	{
		String cookieValue = "";
		if (key != null)
		{
			final byte[] values = this.store.get(key.getName());
			if (values != null)
				try
				{
					cookieValue = new String(values, "UTF-8");
				}
				catch (final UnsupportedEncodingException e)
				{
					// The logger is looked up from CommonsRegistry on first use and cached in the
					// shared LoggerHolder.
					if (LoggerHolder.logger == null)
						LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
					LoggerHolder.logger.warn(TAG, "Unsupported Encoding: UTF-8", e);
					cookieValue = "";
				}
		}
		return cookieValue;
	}

	/**
	 * Produces the UTF-8 bytes of o.toString(), so true becomes "true" and 42 becomes "42". It
	 * returns null for null input or an encoding failure.
	 */
	private static byte[] toBytes(final Object o)
	{
		byte[] buffer = null;
		if (o != null)
			try
			{
				buffer = o.toString().getBytes("UTF-8");
			}
			catch (final UnsupportedEncodingException e)
			{
				if (LoggerHolder.logger == null)
					LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
				LoggerHolder.logger.warn(TAG, "Unsupported Encoding: UTF-8", e);
			}
		return buffer;
	}

	@Override
	public final Transaction transaction()
	{
		// Hands this provider to a PassBackTransaction, which works on the same map.
		return new PassBackTransaction(this);
	}
}
