/*
 * Plain data holder for one song. Its text fields start as empty strings, and the full constructor
 * sets selected to false.
 */
package app.media;

public final class SongItem
{
	public int id;
	public String title = "";
	public String artist = "";
	public String album = "";
	public String artworkUrl = "";
	public boolean selected;

	public SongItem()
	{
	}

	public SongItem(int id, String title, String artist, String album,
			String artworkUrl)
	{
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.artworkUrl = artworkUrl;
		this.selected = false;
	}
}
