package app.media;

import java.util.ArrayList;

/**
 * A search source that hands out one page per call, continuing from offset.
 */
public abstract class PagedTrackSearch
{
	public int offset;
	public int limit = 10;
	public int page;
	/** Tracks this source has delivered since the last reset. */
	public int count;

	public abstract ArrayList<Track> search(String query);
}
