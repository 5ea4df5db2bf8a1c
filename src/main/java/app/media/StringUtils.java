package app.media;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtils
{
	/** Null, empty and blank text all count as empty. */
	public static boolean isEmpty(String text)
	{
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Trims the query and encodes it for a URL query string; spaces become '+'.
	 */
	public static String normalizeQuery(String query)
	{
		try {
			return URLEncoder.encode(query.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return query.trim().replace(' ', '+');
		}
	}
}
