/*
 * Searches tracks page by page through the Jamendo v3.0 tracks endpoint. It builds a query URL
 * from the inherited limit and offset, the query text and a client id, opens it through HttpClient
 * and parses the body with TrackListParser. Paging state lives in inherited fields, so one
 * instance serves one query sequence from the start.
 */
package app.media;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

public

class JamendoTrackSearch extends PagedTrackSearch
{

	private String clientId;


	public JamendoTrackSearch(String clientId)
	{
		this.clientId = clientId;
		// Each new instance starts at the first result; the same instance must be reused to reach
		// later pages.
		offset = 0;
	}


	/**
	 * Each call fetches the next page. The offset advances by the number of tracks returned, so
	 * 20 tracks from offset 0 give 20. Any exception returns null.
	 */
	@Override
	public ArrayList<Track> search(String query)
	{
		ArrayList<Track> tracks = null;
		InputStream stream = null;

		try {
			final String limitParam = String.format("&limit=%s&offset=%s", String.valueOf(limit), String.valueOf(offset));
			final String nameSearchParam = String.format("&namesearch=%1$s", query);

			String clientParam = "&client_id=" + clientId;
			String urlStream = "https://api.jamendo.com/v3.0/tracks?format=jsonpretty" + limitParam + nameSearchParam + clientParam;

			Logger.debug(JamendoTrackSearch.class.getSimpleName(),
					"==============>getListTrackObjectsByQuery=" + urlStream);

			stream = HttpClient.openStream(urlStream);

			// A null stream leaves tracks null; tracks.size() below then throws, and the catch
			// returns null. By that point page has been incremented but offset has not.
			if (stream != null) {
				tracks = TrackListParser.parseTracks(stream);
			}

			page++;
			offset = offset + tracks.size();
			Log.v(JamendoTrackSearch.class.getSimpleName(), "getNextListTrackObjectsByQuery == page = " + offset + "  tracks size =" + tracks.size());
			return tracks;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


}
