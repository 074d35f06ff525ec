/*
 * Turns an object into a JSON string with one shared Jackson ObjectMapper. Null input gives null,
 * and so does a JsonProcessingException, which is logged under the "QBUtil" tag.
 */
package app.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorrifen.banking.commons.CommonsRegistry;

public final class QBJsonUtil
{
	private static final String	TAG		= "QBUtil";
	/**
	 * A single mapper is reused, since serialization through an ObjectMapper works across threads.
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
