package app.media;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds the search sources and their paging state; each search call asks every source for its
 * next page.
 */
public final class TrackSearchSources
{
	private static TrackSearchSources instance;
	public final ArrayList<PagedTrackSearch> entries = new ArrayList<PagedTrackSearch>();
	public int total;

	private TrackSearchSources(Context context)
	{
		entries.add(new JamendoTrackSearch(AppUtils.getClientId(context)));
	}

	public static synchronized TrackSearchSources getInstance(Context context)
	{
		if (instance == null)
			instance = new TrackSearchSources(context);
		return instance;
	}

	public ArrayList<Track> search(String query)
	{
		ArrayList<Track> results = new ArrayList<Track>();
		for (PagedTrackSearch entry : entries) {
			ArrayList<Track> found = entry.search(query);
			if (found != null)
				results.addAll(found);
		}
		return results;
	}
}
