package app.media;

/**
 * One song of a search result, a download or a playlist. The string fields start empty so callers
 * can compare them without null checks.
 */
public class Track
{
	public String id = "";
	public String title = "";
	public String artist = "";
	public String url = "";
	public String artworkUrl = "";
	public String avatarUrl = "";
	public String source = "";
	public String track = "";
	public String file = "";
	/** Stored as is_local_music: the mp3 is in the download folder and url is its path. */
	public boolean downloaded;
	public boolean streamOnly;
	public boolean streamable;
	public boolean selected;
	/** Milliseconds. */
	public long length;

	public Track copy()
	{
		Track t = new Track();
		t.id = id;
		t.title = title;
		t.artist = artist;
		t.url = url;
		t.artworkUrl = artworkUrl;
		t.avatarUrl = avatarUrl;
		t.source = source;
		t.track = track;
		t.file = file;
		t.downloaded = downloaded;
		t.streamOnly = streamOnly;
		t.streamable = streamable;
		t.selected = selected;
		t.length = length;
		return t;
	}

	/** "Artist - Title", or the title alone when the artist is unknown. */
	public String displayTitle()
	{
		if (StringUtils.isEmpty(artist))
			return title;
		return artist + " - " + title;
	}
}
