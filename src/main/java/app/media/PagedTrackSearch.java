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
	/** Reset with offset when a new search starts. */
	public int count;

	public abstract ArrayList<Track> search(String query);
}
