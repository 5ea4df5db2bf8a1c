/*
 * Keeps one open SQLite database per application behind getInstance, holding track records,
 * playlists and the playlist_track links between them. Rows come back as Track objects through
 * cursorToTrack and go in through toValues, so the column names in onCreate, cursorToTrack and
 * toValues must stay in step. A track record can exist without any playlist link.
 * addTrackToPlaylist and saveTrack write the record when it is missing, and deleting a record
 * removes its links through the cascading foreign keys.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's own SQLite store: track records (downloads and playlist members), playlists and the
 * links between them. Links go with their playlist or track (ON DELETE CASCADE).
 */
public final class MusicDatabase
{
	private static final String NAME = "music.db";
	private static final int VERSION = 1;
	private static MusicDatabase instance;

	private final Context context;
	public SQLiteOpenHelper helper;
	public SQLiteDatabase db;

	private MusicDatabase(Context context)
	{
		this.context = context;
		helper = new SQLiteOpenHelper(context, NAME, null, VERSION) {
			@Override
			public void onConfigure(SQLiteDatabase database)
			{
				// SQLite leaves foreign key enforcement off unless it is enabled per connection,
				// so without this the ON DELETE CASCADE clauses would not remove links.
				database.setForeignKeyConstraintsEnabled(true);
			}

			@Override
			public void onCreate(SQLiteDatabase database)
			{
				database.execSQL("CREATE TABLE track_object (id TEXT PRIMARY KEY, title TEXT, artist TEXT, url TEXT,"
						+ " artwork_url TEXT, avatar_url TEXT, source TEXT, length INTEGER, is_local_music INTEGER)");
				database.execSQL("CREATE TABLE playlist_object (__id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " playlist_name TEXT, playlist_image_url TEXT)");
				// The composite primary key lets a track appear at most once in a playlist, so a
				// repeated link is a conflict, which addTrackToPlaylist ignores.
				database.execSQL("CREATE TABLE playlist_track ("
						+ " id_playlist INTEGER REFERENCES playlist_object(__id) ON DELETE CASCADE,"
						+ " id_track TEXT REFERENCES track_object(id) ON DELETE CASCADE,"
						+ " PRIMARY KEY (id_playlist, id_track))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
			{
			}
		};
		// Opening here runs onConfigure and, on first use, onCreate, so db is ready when the
		// constructor returns.
		db = helper.getWritableDatabase();
	}

	/**
	 * One instance per application; it is opened again after MainTabActivity closed its helper.
	 */
	public static synchronized MusicDatabase getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		// A different application context builds a new instance; otherwise the existing one is
		// reused.
		if (instance == null || instance.context != app)
			instance = new MusicDatabase(app);
		else if (!instance.db.isOpen())
			instance.db = instance.helper.getWritableDatabase();
		return instance;
	}

	public ArrayList<Playlist> getPlaylists()
	{
		ArrayList<Playlist> playlists = new ArrayList<Playlist>();
		Cursor cursor = db.rawQuery("SELECT __id, playlist_name, playlist_image_url FROM playlist_object ORDER BY __id", null);
		while (cursor.moveToNext()) {
			Playlist playlist = new Playlist();
			playlist.id = cursor.getInt(0);
			playlist.name = cursor.getString(1);
			playlist.imageUrl = cursor.getString(2);
			playlists.add(playlist);
		}
		cursor.close();
		return playlists;
	}

	public ArrayList<Track> getPlaylistTracks(Playlist playlist)
	{
		ArrayList<Track> tracks = new ArrayList<Track>();
		// rowid normally grows with each insert, so tracks come back roughly in the order they
		// were linked; t.* supplies every column cursorToTrack looks up.
		Cursor cursor = db.rawQuery("SELECT t.* FROM track_object t JOIN playlist_track p ON p.id_track = t.id"
				+ " WHERE p.id_playlist = ? ORDER BY p.rowid", new String[]{String.valueOf(playlist.id)});
		while (cursor.moveToNext())
			tracks.add(cursorToTrack(cursor));
		cursor.close();
		return tracks;
	}

	/** Writes the track's record first when it has none, then links it to the playlist. */
	public void addTrackToPlaylist(Track track, Playlist playlist)
	{
		if (findTrack(track) == null)
			addTrackRecord(track);
		ContentValues values = new ContentValues();
		values.put("id_playlist", playlist.id);
		values.put("id_track", track.id);
		// A link that already exists is skipped instead of failing, so adding the same track twice
		// leaves one link.
		db.insertWithOnConflict("playlist_track", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public Track findTrack(Track track)
	{
		Cursor cursor = db.rawQuery("SELECT * FROM track_object WHERE id = ?", new String[]{track.id});
		// id is the primary key, so at most one row matches; null means the track has no record
		// yet.
		Track found = cursor.moveToFirst() ? cursorToTrack(cursor) : null;
		cursor.close();
		return found;
	}

	/** Updates the track's record, or writes one when it has none. Its playlist links stay. */
	public void saveTrack(Track track)
	{
		// update returns the number of rows changed, and 0 means no record has this id, so one is
		// inserted instead.
		if (db.update("track_object", toValues(track), "id = ?", new String[]{track.id}) == 0)
			addTrackRecord(track);
	}

	public void addTrackRecord(Track track)
	{
		db.insert("track_object", null, toValues(track));
	}

	/** Removes the record, and with it the track's playlist links. */
	public void removeTrack(Track track)
	{
		db.delete("track_object", "id = ?", new String[]{track.id});
	}

	/**
	 * Drops a record that only a playlist kept (one not downloaded), with its links; a downloaded
	 * track stays in Downloads.
	 */
	public void deleteTrack(Track track)
	{
		db.delete("track_object", "id = ? AND is_local_music = 0", new String[]{track.id});
	}

	public static Track cursorToTrack(Cursor cursor)
	{
		Track track = new Track();
		// getColumnIndexOrThrow throws when a column is missing, so the cursor must carry every
		// track_object column, as SELECT * and t.* do.
		track.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
		track.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		track.artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
		track.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		track.artworkUrl = cursor.getString(cursor.getColumnIndexOrThrow("artwork_url"));
		track.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
		track.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
		track.length = cursor.getLong(cursor.getColumnIndexOrThrow("length"));
		// toValues stores 1 or 0, and any other value reads as not downloaded.
		track.downloaded = cursor.getInt(cursor.getColumnIndexOrThrow("is_local_music")) == 1;
		return track;
	}

	private static ContentValues toValues(Track track)
	{
		ContentValues values = new ContentValues();
		values.put("id", track.id);
		values.put("title", track.title);
		values.put("artist", track.artist);
		values.put("url", track.url);
		values.put("artwork_url", track.artworkUrl);
		values.put("avatar_url", track.avatarUrl);
		values.put("source", track.source);
		values.put("length", track.length);
		values.put("is_local_music", track.downloaded ? 1 : 0);
		return values;
	}
}
