/*
 * Serializes an object to JSON with one shared Jackson ObjectMapper. It returns null for null
 * input or when Jackson fails, and logs the failure under the "PushUtil" tag through the shared
 * logger.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorrifen.banking.commons.CommonsRegistry;

public final class PushJsonUtil
{
	private static final String	TAG		= "PushUtil";
	/**
	 * Jackson's ObjectMapper can be shared across threads for serialization, so one static
	 * instance serves every call.
	 */
	private static ObjectMapper	mapper	= new ObjectMapper();

	public static String toJson(final Object object)
	{
		String jsonString = null;
		if (object != null)
			try
			{
				jsonString = mapper.writeValueAsString(object);
			}
			catch (final JsonProcessingException e)
			{
				if (LoggerHolder.logger == null)
					LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
				LoggerHolder.logger.error(TAG, e);
			}
		return jsonString;
	}
}
