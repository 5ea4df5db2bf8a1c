package app.media;

/**
 * A row of playlist_object.
 */
public class Playlist
{
	public int id;
	public String name = "";
	public String imageUrl = "";
}
