package app.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide start-up and the remembered search query.
 */
public final class AppInitializer
{
	private static final String PREFS = "app_settings";
	private static final String KEY_LAST_QUERY = "last_query";

	/** Sets up the search sources before the first search. */
	public static void init(Context context)
	{
		TrackSearchSources.getInstance(context.getApplicationContext());
	}

	/** The last query that found tracks, or null before the first one. */
	public static String getLastQuery(Context context)
	{
		return prefs(context).getString(KEY_LAST_QUERY, null);
	}

	public static void saveLastQuery(Context context, String query)
	{
		prefs(context).edit().putString(KEY_LAST_QUERY, query).apply();
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
