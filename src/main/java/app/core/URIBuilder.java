/*
 * Mutable builder for java.net.URI whose fields are public and are set directly or filled from an
 * existing URI. normalize fills a missing authority, path and query from host, pathSegments and
 * queryParameters. An authority, path or query that is already set is kept as it is. toUri
 * normalizes and then calls the five-argument URI constructor, logging any URISyntaxException and
 * rethrowing it as IllegalArgumentException.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class URIBuilder
{
	private static final String TAG                    = URIBuilder.class.getSimpleName();
	public  List<String>        pathSegments           = new ArrayList<String>();
	public  Map<String, String> queryParameters        = new LinkedHashMap<String, String>();
	public  String              scheme                 = "http";
	public  String              authority;
	public  String              host;
	public  String              query;
	public  String              path;
	public  String              fragment;
	private String              userInfo;
	private int                 port;

	public URIBuilder()
	{

	}

	public URIBuilder(final String scheme)
	{
		this();
		this.scheme = scheme;
	}

	/**
	 * Copies scheme, authority, path and fragment, and parses the query into queryParameters while
	 * leaving the query field null. normalize later rebuilds the query from the map. host, port
	 * and userInfo stay unset, because the authority already holds them.
	 */
	public URIBuilder(final URI uri)
	{
		this();
		if (uri != null)
		{
			this.scheme = uri.getScheme();
			this.authority = uri.getAuthority();
			this.path = uri.getPath();

			final String queryText = uri.getQuery();
			final Map<String, String> map = new LinkedHashMap<String, String>();
			if (queryText != null)
			{
				final String queryParameterDelimiterString = Character.toString('&');
				final String namevalueDelimiterString = Character.toString('=');
				// Splits on '&' and then on the first '='. For "a=1&b&c=&a=2" the map becomes
				// {a=2, c=""}: "b" has no '=' and is dropped, and the later "a" overwrites the
				// earlier value in its first position.
				String[] parts = queryText.split(queryParameterDelimiterString);
				for (final String part : parts)
				{
					int index = part.indexOf(namevalueDelimiterString);
					if (index >= 0 && index < part.length())
					{
						map.put(part.substring(0, index), part.substring(index + 1, part.length()));
					}
				}
			}
			this.queryParameters = map;
			this.fragment = uri.getFragment();
		}
	}

	public final void normalize()
	{
		final StringBuilder builder = new StringBuilder();
		// Only host becomes the authority. port and userInfo are not added to it here.
		if (this.authority == null && host != null)
		{
			builder.setLength(0);
			builder.append(this.host);
			this.authority = builder.toString();
		}

		// Joins segments with '/' and drops the trailing one, so ["a", "b"] becomes "a/b".
		if (this.path == null && !this.pathSegments.isEmpty())
		{
			builder.setLength(0);
			for (final String segment : this.pathSegments)
				builder.append(segment).append('/');
			builder.deleteCharAt(builder.length() - 1);
			this.path = builder.toString();
		}
		// The URI constructor requires an absolute path when an authority is present, so "a/b"
		// becomes "/a/b".
		if (this.authority != null && this.path != null && !this.path.isEmpty())
			if ('/' != this.path.charAt(0))
				this.path = "/" + this.path;

		// Joins the entries in insertion order, so {x=1, y=2} gives "x=1&y=2". The URI constructor
		// quotes characters that are illegal in a query, but '&' and '=' inside keys or values
		// pass through and change the parsing.
		if (this.query == null && !this.queryParameters.isEmpty())
		{
			builder.setLength(0);
			for (final Map.Entry<String, String> e : this.queryParameters.entrySet())
				builder.append(e.getKey()).append('=').append(e.getValue()).append('&');
			builder.deleteCharAt(builder.length() - 1);
			this.query = builder.toString();
		}
	}

	public final URI toUri()
	{
		// normalize writes the derived path and query back into the fields. Edits to pathSegments
		// or queryParameters after a first toUri call are therefore ignored unless path or query
		// is reset to null.
		this.normalize();
		try
		{
			return new URI(this.scheme, this.authority, this.path, this.query, fragment);
		}
		catch (final URISyntaxException e)
		{
			if (LoggerHolder.logger == null)
				LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
			LoggerHolder.logger.warn(TAG, e);
			// The exception is logged and then rethrown as an unchecked one, so callers need no
			// URISyntaxException handling.
			throw new IllegalArgumentException(e);
		}
	}
}
