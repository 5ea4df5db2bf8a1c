/*
 * Holds shared static playback state and looks up or creates a named playlist among the MediaStore
 * audio playlists. getPlaylistId queries by name, and ensurePlaylist uses it to fill playlistId,
 * inserting a playlist named playlistName when the lookup returns -1 and then looking it up again.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public final class PlaylistHelper {
    /**
     * Static and public, so every caller shares one list.
     */
    public static ArrayList<SongItem> activePlaylist = new ArrayList<SongItem>();
    static String playlistName = "Audioplayer_ci_pls";
    static int playlistId;
    static boolean shuffle = false;
    /**
     * Repeat modes are plain ints 0, 1 and 2; repeatMode starts at REPEAT_OFF.
     */
    static int REPEAT_OFF = 0;
    static int REPEAT_ALL = 1;
    static int REPEAT_ONE = 2;
    static int repeatMode = REPEAT_OFF;
    public static boolean isExternalStorageMounted() {
        boolean isExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only media gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isExternalStorageAvailable = true;
        }
        return isExternalStorageAvailable;
    }
    public static void ensurePlaylist(Context activity) {
        playlistId = PlaylistHelper.getPlaylistId(activity, playlistName);
        System.out.println("Play List ID="+playlistId);

        // Runs only when no playlist with that name exists; otherwise playlistId already holds its
        // id.
        if (playlistId==-1) {
            String name = playlistName;
            ContentResolver resolver = activity.getContentResolver();
            Uri uri;
            int id = PlaylistHelper.getPlaylistId(activity,name);
            // The same name is looked up once more; when it is still missing, a row holding just
            // the name is inserted and uri is the new playlist's URI.
            if (id==-1) {
                ContentValues values = new ContentValues(1);
                values.put( MediaStore.Audio.Playlists.NAME, name);
                uri = resolver.insert( MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
            }
            else {
                uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
                int base = 0;
                {
                    final String[] CURSOR_COLS = { MediaStore.Audio.Playlists.Members.PLAY_ORDER };
                    // Sorting play order descending puts the highest value in the first row, so
                    // base takes it, or stays 0 for an empty or null cursor.
                    String SORT_ORDER = MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ";
                    Cursor cursor = resolver.query( uri, CURSOR_COLS, null, null, SORT_ORDER);
                    if (cursor!=null) {
                        if (cursor.moveToFirst()) {
                            base = cursor.getInt(0);
                        }
                        cursor.close();
                    }
                }
            }
            Log.d("PLAYLIST ACTIVITY", String.format("Writing playlist %s", uri));
            // Reading the id again after the insert stores the new playlist's _id, or -1 again if
            // the insert produced no row.
            playlistId = PlaylistHelper.getPlaylistId(activity, playlistName);
            System.out.println("Not Available Play list Create");
        }
    }

    /** The _id of the MediaStore playlist with this name, or -1 when there is none. */
    public static int getPlaylistId(Context context, String name) {
        int id = -1;
        String[] cols = { MediaStore.Audio.Playlists._ID };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cols,
                MediaStore.Audio.Playlists.NAME + "=?", new String[] { name }, null);
        // A null cursor or no match keeps -1; if several playlists share the name, the first row
        // returned wins.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }
}
