/*
 * Screen that lists the songs of the current playlist and lets the user swipe a row to delete it
 * after confirming. onCreate makes sure a playlist exists. A background task then loads its tracks
 * into the shared PlaylistHelper.activePlaylist and attaches SongAdapter, which reads that shared
 * list directly. A confirmed deletion removes the song from the MediaStore playlist and, on
 * success, from the shared list, keeping PlayerActivity.songIndex on the same song. The back
 * button, the add button and a row tap each open another activity and finish this one.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.geomancers.givers.glitching.R;

public class PlaylistActivity extends Activity
    implements View.OnClickListener, SwipeDeleteListView.OnItemDeletionConfirmedListener, SwipeDeleteListView.OnItemDeletedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener
{

    @Override
    public void onClick(View view)
    {
        // Only the back and add buttons register this listener, and any other id does nothing.
        int id = view.getId();
        if(id == R.id.imgBack)
        {
            startActivity(new Intent(this, PlayerActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else
        if(id == R.id.imgAdd)
        {
            startActivity(new Intent(this, AddSongActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // After the default back handling runs, PlayerActivity is still started and this activity
        // finished, with the same slide transition the back button uses.
        super.onBackPressed();
        startActivity(new Intent(this, PlayerActivity.class));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id)
    {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id)
    {
        return false;
    }

    @Override
    public final void onItemDeletionConfirmed(int i)
    {
        // The song the player currently points at cannot be removed: with songIndex 3, confirming
        // row 3 only shows a toast.
        if(i != PlayerActivity.songIndex)
        {
            Context context = getApplicationContext();
            // Row position i indexes the shared list directly, since the adapter returns items in
            // that same order.
            int songId = PlaylistHelper.activePlaylist.get(i).id;
            ContentResolver resolver = context.getContentResolver();
            // The selection is built from the numeric id, so id 42 gives "_id=42", and no
            // selection arguments are passed.
            String selection = "_id=" + songId;
            System.out.println(selection);
            // Deletes from the members URI of PlaylistHelper.playlistId on external storage, filtered
            // by this song's id.
            int deleted = resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", PlaylistHelper.playlistId), selection, null);
            System.out.println("Deleted Row " + deleted);
            // The in-memory list and adapter change only when the provider reports a deleted row,
            // so positions stay in step with storage; the player's index follows its song.
            if(deleted > 0)
            {
                PlaylistHelper.activePlaylist.remove(i);
                // Shifting the index keeps the player on the same song: deleting row 1 while
                // songIndex is 4 moves it to 3, and deleting a row after it leaves it unchanged.
                if(i < PlayerActivity.songIndex)
                    PlayerActivity.songIndex--;
                songAdapter.notifyDataSetChanged();
            }
            System.out.println("onItemDeletionConfirmed");
        } else
        {
            Toast.makeText(this, "Song is selected in player", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onItemDeleted()
    {
        System.out.println("onItemDeleted");
    }

    final class LoadSongsTask extends AsyncTask
    {

        @Override
        protected final Object doInBackground(Object params[])
        {
            // Runs off the UI thread. The result is always null, because the loaded list is
            // published through PlaylistHelper instead.
            return loadSongs();
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // Runs on the UI thread. The adapter is always created, but it is attached with the
            // swipe-delete adapter only when the list holds at least one song, so an empty or null
            // list leaves the list view without an adapter.
            songAdapter = new SongAdapter();
            if(PlaylistHelper.activePlaylist != null && PlaylistHelper.activePlaylist.size() > 0)
            {
                songList.setAdapter(songAdapter);
                songList.setDeletedViewAdapter(new SwipeDeleteAdapter(songList));
            }
        }

        private Void loadSongs()
        {
            try
            {
                // Any exception is printed and swallowed, and activePlaylist keeps whatever value
                // it held before.
                PlaylistHelper.activePlaylist = PlaylistDao.loadTracks(getApplicationContext(), PlaylistHelper.playlistId);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Reads PlaylistHelper.activePlaylist on every call, so removals show after notifyDataSetChanged.
     */
    final class SongAdapter extends BaseAdapter
    {

        @Override
        public final int getCount()
        {
            return PlaylistHelper.activePlaylist.size();
        }

        @Override
        public final Object getItem(int i)
        {
            return PlaylistHelper.activePlaylist.get(i);
        }

        @Override
        public final long getItemId(int i)
        {
            // Ids are positions, so they shift after a deletion.
            return i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup parent)
        {
            // A fresh row is inflated on every call, and the recycled view passed in is not used.
            View itemView = LayoutInflater.from(PlaylistActivity.this).inflate(R.layout.mneqlja9soh6kg_all_song_listitem, null);
            ImageView artworkView = (ImageView)itemView.findViewById(R.id.img_list_all);
            TextView titleView = (TextView)itemView.findViewById(R.id.txtSongTitle);
            TextView artistView = (TextView)itemView.findViewById(R.id.txtArtistTitle);
            // The add-to-list control is hidden on every row of this screen.
            itemView.findViewById(R.id.imgAddSongToList).setVisibility(View.GONE);
            // An empty artworkUrl shows the blank art directly; otherwise the loader shows the
            // blank art while loading and if loading fails.
            if(!PlaylistHelper.activePlaylist.get(i).artworkUrl.equals(""))
                ImageLoader.with(PlaylistActivity.this).load(PlaylistHelper.activePlaylist.get(i).artworkUrl).placeholder(R.drawable.mneqlja9soh6kg_blankart).error(R.drawable.mneqlja9soh6kg_blankart).into(artworkView);
            else
                artworkView.setImageResource(R.drawable.mneqlja9soh6kg_blankart);
            titleView.setText(PlaylistHelper.activePlaylist.get(i).title);
            artistView.setText(PlaylistHelper.activePlaylist.get(i).artist);
            return itemView;
        }
    }


    ImageView backButton;
    ImageView addButton;
    /**
     * Created in LoadSongsTask.onPostExecute, and null until the load finishes.
     */
    SongAdapter songAdapter;
    SwipeDeleteListView songList;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.mneqlja9soh6kg_playlist_activity);
        backButton = (ImageView)findViewById(R.id.imgBack);
        addButton = (ImageView)findViewById(R.id.imgAdd);
        songList = (SwipeDeleteListView)findViewById(R.id.lstAudioSongList);
        // Runs before the load task starts, because loading reads PlaylistHelper.playlistId.
        PlaylistHelper.ensurePlaylist(getApplicationContext());
        new LoadSongsTask().execute();
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        songList.setOnItemDeletedListener(this);
        songList.setOnItemClickListener(this);
        songList.setOnItemLongClickListener(this);
        songList.setConfirmNeeded(true);
        songList.setOnItemDeletionConfirmedListener(this);
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int i, long id)
            {
                // Tapping a row makes its position the player's current song before PlayerActivity
                // is opened.
                PlayerActivity.songIndex = i;
                Intent intent = new Intent(PlaylistActivity.this, PlayerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        }
);
    }
}
