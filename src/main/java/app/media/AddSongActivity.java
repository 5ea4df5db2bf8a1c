/*
 * Reads every audio row from the external media store once, sorted by title, into deviceSongs and
 * shows it through DeviceSongAdapter, whose check boxes write straight into each SongItem's
 * selected flag. On Done, addCheckedSongs walks that same list and inserts each flagged song into
 * the members of the playlist PlaylistHelper names, numbering play orders on from the current
 * highest. The check marks live only in these SongItem objects, so they are gone once this screen
 * finishes.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;

/**
 * Lists the device's songs with check boxes. Done adds the checked ones to the end of the player's
 * playlist; either way out returns to the playlist screen and finishes this one.
 */
public class AddSongActivity extends Activity implements View.OnClickListener
{

    /**
     * Filled once in onCreate; its order is the adapter's row order, and it is the only place the
     * check marks are kept.
     */
    ArrayList<SongItem> deviceSongs = new ArrayList<SongItem>();
    ListView songList;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.mneqlja9soh6kg_addaudio_activity);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.txtDoneList).setOnClickListener(this);
        songList = (ListView)findViewById(R.id.lstAudioSongList);
        // Runs before any add can happen, since addCheckedSongs builds its members uri from
        // PlaylistHelper.playlistId.
        PlaylistHelper.ensurePlaylist(getApplicationContext());
        loadDeviceSongs();
        songList.setAdapter(new DeviceSongAdapter());
    }

    /** The device's songs; a SongItem's id here is the song's own _id. */
    private void loadDeviceSongs()
    {
        String[] cols = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA };
        // The column indexes read below (0 id, 1 title, 2 artist, 3 data) follow the order of
        // cols. A null cursor leaves the list empty, so the screen shows no rows.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Audio.Media.TITLE);
        if(cursor != null)
        {
            while(cursor.moveToNext())
                deviceSongs.add(new SongItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), ""));
            cursor.close();
        }
    }

    /** Appends the checked songs to the playlist's members after its highest play order. */
    private void addCheckedSongs()
    {
        ContentResolver resolver = getContentResolver();
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", PlaylistHelper.playlistId);
        int order = 0;
        String[] cols = { MediaStore.Audio.Playlists.Members.PLAY_ORDER };
        // Sorted descending, so the first row holds the highest play order. Example: with orders 1
        // to 5 present and two songs checked, they get 6 and 7; an empty playlist leaves order at
        // 0, so the first added song gets 1.
        Cursor cursor = resolver.query(members, cols, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
        if(cursor != null)
        {
            if(cursor.moveToFirst())
                order = cursor.getInt(0);
            cursor.close();
        }
        // Checked songs are inserted in list order, which is title order.
        for(SongItem song : deviceSongs)
        {
            if(song.selected)
            {
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.id);
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++order);
                resolver.insert(members, values);
            }
        }
    }

    private void openPlaylist()
    {
        startActivity(new Intent(this, PlaylistActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // Finishing takes this screen off the back stack, so going back from the playlist does not
        // land here again.
        finish();
    }

    @Override
    public void onClick(View view)
    {
        // Only Done adds; the back image just leaves. The inserts complete before PlaylistActivity
        // starts, so that screen already finds the new members.
        if(view.getId() == R.id.txtDoneList)
            addCheckedSongs();
        openPlaylist();
    }

    @Override
    public void onBackPressed()
    {
        openPlaylist();
    }

    /** One row per device song; the check box marks the song to add. */
    final class DeviceSongAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return deviceSongs.size();
        }

        @Override
        public Object getItem(int i)
        {
            return deviceSongs.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The row position serves as the id, not the song's _id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent)
        {
            final SongItem song = deviceSongs.get(i);
            // A fresh row is inflated on every call and the passed-in view is not reused, so the
            // check box is set from song.selected each time to keep its state across scrolling.
            View itemView = LayoutInflater.from(AddSongActivity.this).inflate(R.layout.mneqlja9soh6kg_all_song_listitem, null);
            ((ImageView)itemView.findViewById(R.id.img_list_all)).setImageResource(R.drawable.mneqlja9soh6kg_blankart);
            ((TextView)itemView.findViewById(R.id.txtSongTitle)).setText(song.title);
            ((TextView)itemView.findViewById(R.id.txtArtistTitle)).setText(song.artist);
            CheckBox checkBox = (CheckBox)itemView.findViewById(R.id.imgAddSongToList);
            // Set before the listener is attached, so restoring the state does not call back into
            // the song.
            checkBox.setChecked(song.selected);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked)
                {
                    song.selected = checked;
                }
            });
            return itemView;
        }
    }
}
