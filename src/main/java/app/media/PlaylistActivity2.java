/*
 * Shows either the list of playlists or the tracks of one chosen playlist in the same ListView,
 * depending on showingPlaylists. loadPlaylists reads that flag and starts a BackgroundTask for the
 * matching mode; onCreate, onResume, reload, the back button and a playlist tap all go through it.
 * Tapping a playlist sets selectedPlaylist and switches to track mode, and the back button
 * switches back, each also swapping the header between the add button and the top view with the
 * playlist name. Deleting a playlist or removing a track writes to MusicDatabase on the UI thread
 * and edits the shown list in place.
 */
package app.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;

public class PlaylistActivity2 extends BaseActivity
{
    /**
     * Chooses the mode for the next loadPlaylists call: true loads playlists, false loads the
     * tracks of selectedPlaylist.
     */
    boolean showingPlaylists = true;
    ArrayList<Playlist> playlists;
    /**
     * Written by the track-mode background load and returned by trackSource; after a successful
     * load it is the same list as playlistTracks.
     */
    ArrayList<Track> tracks;
    private ListView playlistView;
    private BackgroundTask loadTask;
    PlaylistAdapter playlistAdapter;
    TrackAdapter trackAdapter;
    /**
     * Must be set before showingPlaylists turns false, since track mode reads its tracks and its
     * id.
     */
    Playlist selectedPlaylist;
    /**
     * The list shown by trackAdapter; removals and playback both use it.
     */
    ArrayList<Track> playlistTracks;
    private DisplayOptions musicOptions;
    private DisplayOptions avatarOptions;
    ImageButton addButton;
    RelativeLayout topView;
    /**
     * Passed to setPlaylistProvider when a playlist track is played.
     */
    PlaylistProvider trackSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        addButton = (ImageButton)findViewById(R.id.addPlaylistButton);
        topView =(RelativeLayout)findViewById(R.id.topview);
        playlistView = (ListView) findViewById(R.id.my_recycler_view);
        showingPlaylists = true;
        // loadPlaylists runs here in playlist mode and again in onResume, so a fresh start loads
        // the playlists twice.
        loadPlaylists();
        addButton.setVisibility(View.VISIBLE);
        topView.setVisibility(View.GONE);
        // The options are built after loadPlaylists, which works because playlist mode builds no
        // TrackAdapter; track mode only begins after a playlist tap.
        musicOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setLoadingImage(R.drawable.music_note)
                .cacheInMemory()
                .cacheOnDisk()
                .considerExif()
                .resetViewBeforeLoading()
                .build();

        avatarOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setLoadingImage(R.drawable.ic_account_circle_grey)
                .cacheInMemory()
                .cacheOnDisk()
                .considerExif()
                .resetViewBeforeLoading()
                .build();
        // Adds this activity to the parent's static activeActivities list.
        MainTabActivity.activeActivities.add(this);
        trackSource = new PlaylistProvider() {
            @Override
            public ArrayList<Track> getTracks() {
                return tracks;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPlaylists();
    }

    /**
     * The parent shows the create-playlist dialog; the view argument is not used.
     */
    public void addPlayListButtonClicked(View view)
    {
        ((MainTabActivity)getParent()).showCreatePlaylistDialog(null);
    }

    /**
     * Returns to playlist mode: the flag is reset before reloading so loadPlaylists takes the
     * playlist branch, then the add button comes back and the top view is hidden.
     */
    public void backButtonClicked(View view)
    {
        showingPlaylists = true;
        loadPlaylists();
        addButton.setVisibility(View.VISIBLE);
        topView.setVisibility(View.GONE);
    }

    final void loadPlaylists()
    {
        if (showingPlaylists)
        {
            loadTask = new BackgroundTask(new TaskCallback() {
                private ArrayList<Playlist> loadedPlaylists;

                @Override
                public void onPreExecute() {
                    showLoading();
                }

                @Override
                public void doInBackground() {
                    try {
                        MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                        // getPlaylists runs on the worker thread; if it throws, loadedPlaylists
                        // stays null and the view ends up without an adapter.
                        loadedPlaylists = db.getPlaylists();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute() {
                    if (progressDialog != null) progressDialog.dismiss();
                    ArrayList<Playlist> tracks = loadedPlaylists;
                    // The adapter is removed before the old playlist list is cleared.
                    playlistView.setAdapter(null);
                    if (playlists != null) {
                        playlists.clear();
                        playlists = null;
                    }
                    playlists = tracks;
                    // No playlists leaves the view without an adapter.
                    if (tracks != null && tracks.size() > 0) {
                        playlistView.setVisibility(View.VISIBLE);
                        // adapter
                        playlistAdapter = new PlaylistAdapter(PlaylistActivity2.this, tracks, context);
                        playlistView.setAdapter(playlistAdapter);
                        playlistAdapter.listener = new PlaylistAdapter.PlaylistAdapterListener() {
                            @Override
                            public void onPlaylistDelete(final Playlist playlist) {
                                // A holo-light confirmation dialog that back presses and outside
                                // taps cannot dismiss; its message appends the playlist name.
                                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(PlaylistActivity2.this, android.app.AlertDialog.THEME_HOLO_LIGHT);
                                String title_info = getResources().getString(R.string.title_info);
                                builder1.setTitle(title_info);
                                builder1.setMessage(getResources().getString(R.string.playlist_delete) + " " + playlist.name);
                                builder1.setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.edit_mp3_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Runs on the UI thread. Every track returned for
                                                // the playlist is deleted through deleteTrack,
                                                // downloaded or not, before the playlist row itself
                                                // is removed by id.
                                                MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                                                ArrayList<Track> tracks = db.getPlaylistTracks(playlist);
                                                for (int i = 0; i < tracks.size(); i++) {
                                                    db.deleteTrack(tracks.get(i));
                                                }

                                                db.db.delete("playlist_object", "__id = " + playlist.id, null);
                                                // The in-memory list is the adapter's list, so
                                                // removing from it and notifying refreshes the view
                                                // without a reload.
                                                playlists.remove(playlist);
                                                playlistAdapter.notifyDataSetChanged();
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.download_dialog_cancel), new DialogInterface.OnClickListener() {
                                            // Cancel only closes the dialog.
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                android.app.AlertDialog alert1 = builder1.create();

                                alert1.show();
                            }
                            @Override
                            public void onPlaylistClicked(Playlist playlist) {
                                // The playlist and flag are set before loadPlaylists so that it
                                // takes the track branch and reads this playlist.
                                selectedPlaylist = playlist;
                                showingPlaylists = false;
                                loadPlaylists();
                                addButton.setVisibility(View.GONE);
                                topView.setVisibility(View.VISIBLE);
                                TextView playListName =(TextView)findViewById(R.id.playlistname_textview);
                                playListName.setText(playlist.name);
                            }
                        };
                    }
                }
            });
            loadTask.execute();
        }
        else
        {
            loadTask = new BackgroundTask(new TaskCallback() {

                @Override
                public void onPreExecute() {
                    showLoading();
                }

                @Override
                public void doInBackground() {
                    try {
                        MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                        // Written on the worker thread and read in onPostExecute. Every track is
                        // marked selected. If the query throws, tracks keeps its previous value.
                        tracks = db.getPlaylistTracks(selectedPlaylist);
                        for (int a = 0; a < tracks.size(); a++) {
                            Track track = tracks.get(a);
                            track.selected = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute() {
                    if (progressDialog != null) progressDialog.dismiss();
                    // Reads the field the worker wrote into a local of the same name.
                    ArrayList<Track> tracks = PlaylistActivity2.this.tracks;
                    playlistView.setAdapter(null);
                    if (playlistTracks != null) {
                        playlistTracks.clear();
                        playlistTracks = null;
                    }
                    playlistTracks = tracks;
                    // An empty playlist leaves the view without an adapter but still refreshes the
                    // parent's queue below.
                    if (tracks != null && tracks.size() > 0) {
                        playlistView.setVisibility(View.VISIBLE);
                        // adapter
                        trackAdapter = new TrackAdapter(PlaylistActivity2.this,tracks,context, imageLoader,musicOptions,avatarOptions);
                        playlistView.setAdapter(trackAdapter);
                        trackAdapter.listener = new TrackAdapter.TrackAdapterListener() {
                            @Override
                            public void onTrackClicked(Track track)
                            {
                                // Removing a track deletes its link row in playlist_track with
                                // bound arguments; the track record is deleted too only when it is
                                // not downloaded, so downloaded tracks keep their record.
                                MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                                Playlist playlist = selectedPlaylist;
                                db.db.delete("playlist_track", "id_playlist = ? AND id_track = ?", new String[]{String.valueOf(playlist.id), String.valueOf(track.id)});
                                if (track.downloaded==false) {
                                    db.deleteTrack(track);
                                }
                                // playlistTracks is the adapter's list, so the row disappears
                                // after notifyDataSetChanged.
                                playlistTracks.remove(track);
                                trackAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onTrackAdd(Track track) {
                                ((MainTabActivity)getParent()).showAddToPlaylistDialog(track);
                            }

                            @Override
                            public void onTrackPlay(Track track) {
                                // Plays from playlistTracks while the provider returns the tracks
                                // field; after a successful load both are the same list.
                                MainTabActivity.setPlaylistProvider(trackSource);
                                ((MainTabActivity) getParent()).playTrackFromQueue(track, playlistTracks);
                            }

                            @Override
                            public void onTrackInfo(Track track)
                            {
                                // The info action removes the track from the playlist exactly as a
                                // row click does.
                                MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                                Playlist playlist = selectedPlaylist;
                                db.db.delete("playlist_track", "id_playlist = ? AND id_track = ?", new String[]{String.valueOf(playlist.id), String.valueOf(track.id)});
                                if (track.downloaded==false) {
                                    db.deleteTrack(track);
                                }
                                playlistTracks.remove(track);
                                trackAdapter.notifyDataSetChanged();
                            }
                        };
                    }
                    // Only track mode refreshes the parent's queue; the playlist branch does not.
                    MainTabActivity.refreshTrackQueue();
                }
            });
            loadTask.execute();
        }
    }
    @Override
    public final void reload() {
        // Loads again whichever mode is showing.
        loadPlaylists();
    }
}
