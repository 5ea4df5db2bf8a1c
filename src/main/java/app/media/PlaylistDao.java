package app.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the members of a MediaStore playlist. A SongItem's id is the members row _id (what a
 * delete from the members uri selects by) and its album holds the file path that the player plays.
 */
public final class PlaylistDao {

    public static ArrayList<SongItem> loadTracks(Context context, int playlistId) {
        ArrayList<SongItem> songs = new ArrayList<SongItem>();
        String[] cols = {
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.DATA };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), cols, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new SongItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), ""));
            }
            cursor.close();
        }
        return songs;
    }
}
