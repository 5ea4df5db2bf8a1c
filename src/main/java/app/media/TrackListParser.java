/*
 * Turns a JSON search response into a list of Track objects. parseTracks reads the whole stream
 * into one string, checks the "found" count and the "tracks" array, and hands each entry to
 * parseTrack, keeping only entries that parse. It returns null for a null stream, a zero count, an
 * empty array or any exception, and it closes the stream in every case.
 */
package app.media;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackListParser {

	public static final String TAG = TrackListParser.class.getSimpleName();
	/**
	 * A missing or wrongly typed key makes getString or getLong throw, so the entry yields null
	 * instead of a half-filled Track.
	 */
	private static Track parseTrack(JSONObject jsonObject) {

		if (jsonObject == null) {
			return null;
		}
				
		Track track = null;
		try {
			track = new Track();

			track.id = jsonObject.getString("id");
			// length is given in seconds, stored in milliseconds
			track.length = jsonObject.getLong("length") * 1000;
			track.track = jsonObject.getString("track");
			track.artist = jsonObject.getString("artist");
			track.title = track.track;
			track.url = jsonObject.getString("link");
			track.file = jsonObject.getString("file");
			track.source = "pleer";
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
		return track;
	}
	
	public static ArrayList<Track> parseTracks(InputStream in) {
		
		if(in == null){
			new Exception(TAG + " data can not null").printStackTrace();
			return null;
		}
		
		try{
			
			//////////////////////////////////  parse source ////////////////////////
			StringBuilder builder = new StringBuilder();
			
			ArrayList<Track> listTrackObjects = new ArrayList<Track>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String inputLine;
			// readLine strips line breaks, so the lines are joined with no separator.
			while ((inputLine = reader.readLine()) != null)
				builder.append(inputLine);
			
			Log.v(JamendoTrackSearch.class.getSimpleName(), "response = " + builder);
			
			// An empty body skips parsing and returns an empty list rather than null.
			if (builder.length() != 0) {
				
				JSONObject jsonObject = new JSONObject(builder.toString());
				
				int count = jsonObject.getInt("found");
				
				// A count of zero returns null even if the array holds entries.
				if (count == 0) {
					return null;
				}
				
				JSONArray pagingArray = jsonObject.getJSONArray("tracks");
				
				if(pagingArray.length() == 0){
					return null;
				}
				
				// Entries that fail to parse are dropped, so the list can be shorter than the
				// array.
				for(int i = 0; i < pagingArray.length(); i++){
					Track track = parseTrack(pagingArray.getJSONObject(i));
					if(track != null)
						listTrackObjects.add(track);
				}
			}
			Logger.info(TAG, "================>listTrackObjects size=" + listTrackObjects.size());
			return listTrackObjects;
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;		
	}
}
