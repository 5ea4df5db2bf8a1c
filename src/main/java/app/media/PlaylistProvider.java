package app.media;

import java.util.ArrayList;

/**
 * Hands the player the list a tab currently shows, so its queue follows reloads.
 */
public interface PlaylistProvider
{
	ArrayList<Track> getTracks();
}
