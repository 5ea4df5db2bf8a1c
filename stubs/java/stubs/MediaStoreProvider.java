// Stands in for Android's MediaStore provider (authority "media": audio media, playlists, playlist members), which Robolectric lacks.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore.Audio.Playlists.Members;

/**
 * An in-memory SQLite store behind content://media/external/audio/media (songs),
 * .../audio/playlists and .../audio/playlists/<id>/members. Members are read joined with their
 * songs, so a members row has its own _id plus audio_id, play_order and the song's columns.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1;
    private static final int PLAYLISTS = 2;
    private static final int MEMBERS = 3;

    /**
     * Only these three external-volume URIs match, and any other, such as a single item like
     * .../audio/media/5 or the internal volume, throws IllegalArgumentException in this stub,
     * where Android's MediaStore answers them.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteOpenHelper helper;

    static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // A null name makes the database in-memory, so rows last only as long as this provider
            // instance, unlike the device's lasting media store.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE audio (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Media.TITLE + " TEXT, " + Media.ARTIST + " TEXT, " + Media.ALBUM + " TEXT, "
                    + Media.DATA + " TEXT, " + Media.DURATION + " INTEGER)");
            db.execSQL("CREATE TABLE playlists (" + Playlists._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Playlists.NAME + " TEXT)");
            db.execSQL("CREATE TABLE members (" + Members._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Members.PLAYLIST_ID + " INTEGER, " + Members.AUDIO_ID + " INTEGER, "
                    + Members.PLAY_ORDER + " INTEGER)");
            db.execSQL("CREATE VIEW members_view AS SELECT m." + Members._ID + " AS " + Members._ID
                    + ", m." + Members.PLAYLIST_ID + " AS " + Members.PLAYLIST_ID
                    + ", m." + Members.AUDIO_ID + " AS " + Members.AUDIO_ID
                    + ", m." + Members.PLAY_ORDER + " AS " + Members.PLAY_ORDER
                    + ", a." + Media.TITLE + " AS " + Members.TITLE
                    + ", a." + Media.ARTIST + " AS " + Members.ARTIST
                    + ", a." + Media.ALBUM + " AS " + Members.ALBUM
                    + ", a." + Media.DATA + " AS " + Members.DATA
                    + ", a." + Media.DURATION + " AS " + Members.DURATION
                    + " FROM members m JOIN audio a ON a." + Media._ID + " = m." + Members.AUDIO_ID);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case MEDIA:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case PLAYLISTS:
                return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder);
            case MEMBERS:
                return db.query("members_view", projection, inPlaylist(selection),
                        withPlaylist(uri, selectionArgs), null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                id = db.insert("audio", null, values);
                break;
            case PLAYLISTS:
                id = db.insert("playlists", null, values);
                break;
            case MEMBERS:
                ContentValues row = new ContentValues(values);
                row.put(Members.PLAYLIST_ID, playlistId(uri));
                id = db.insert("members", null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only playlist members can be deleted here; Android's MediaStore also deletes songs and
        // playlists.
        if (MATCHER.match(uri) != MEMBERS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return helper.getWritableDatabase().delete("members", inPlaylist(selection), withPlaylist(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws, where Android's MediaStore updates rows.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Android's MediaStore returns a MIME type for these URIs; this stub gives null.
        return null;
    }

    private static String playlistId(Uri uri) {
        return uri.getPathSegments().get(3);
    }

    /** The members of the uri's playlist, narrowed by the caller's selection when it gives one. */
    private static String inPlaylist(String selection) {
        String where = Members.PLAYLIST_ID + "=?";
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private static String[] withPlaylist(Uri uri, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = playlistId(uri);
        for (int i = 0; i < n; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }
}
