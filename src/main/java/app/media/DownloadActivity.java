/*
 * Shows the tracks stored with is_local_music = 1 in a list and loads them again when a download
 * completes. Each load runs in a BackgroundTask: doInBackground reads the rows into a private
 * field, and onPostExecute swaps out the old list, builds a TrackAdapter and routes its taps, adds
 * and plays to the parent MainTabActivity. A load starts in onCreate, again in each onResume and
 * whenever reload is called, including from the download receiver that onCreate registers on the
 * parent's field.
 */
package app.media;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;

public class DownloadActivity extends BaseActivity
{
    /**
     * Shows the current adapter; it is left without one when a load returns no tracks.
     */
    private ListView listView;
    private TrackAdapter adapter;
    /**
     * The list the current adapter displays and the queue handed to playTrackFromQueue; each load
     * clears the old list before replacing it.
     */
    private ArrayList<Track> tracks;
    /**
     * Set to the same list as tracks on each load, and what trackSource returns to the parent.
     */
    private ArrayList<Track> allTracks;
    /**
     * Reassigned by onCreate, onResume and reload, so it refers only to the most recently started
     * load.
     */
    private BackgroundTask loadTask;
    /**
     * Both option sets cache images in memory and on disk and differ only in the placeholder
     * image; every TrackAdapter this activity builds receives both.
     */
    private DisplayOptions musicOptions;
    private DisplayOptions avatarOptions;
    /**
     * Given to MainTabActivity.setPlaylistProvider each time a track is played from this list.
     */
    PlaylistProvider trackSource;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // The layout must hold a ListView with id my_recycler_view, or the later calls on listView
        // fail.
        listView = (ListView) findViewById(R.id.my_recycler_view);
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
        Logger.debug(TAG, " DownloadActivity =================> private void registerDownloadManager()");
        // reload the local tracks whenever a download finishes successfully
        ((MainTabActivity)getParent()).downloadReceiver = new BroadcastReceiver()
        {
            // Checks the status of the download whose id the intent carries.
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try {
                    // Other actions are ignored, though the filter registered below only delivers
                    // download-complete broadcasts.
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                        // The id selects one download in the parent's DownloadManager; a missing
                        // extra falls back to 0.
                        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(id);
                        Cursor cursor = ((MainTabActivity) getParent()).downloadManager.query(query);
                        // moveToFirst is false when no download has that id; pending, paused or
                        // failed downloads are skipped too, so only a successful completion leads
                        // to a reload.
                        if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Logger.debug(TAG, "BroadcastReceiver =================> download url=" + localUri);
                            // reload runs a full new load rather than adding the single finished
                            // file; localUri is only logged.
                            reload();
                        }
                        // The cursor is closed whether or not a reload happened.
                        cursor.close();
                    }
                }catch(Exception e)
                {
                    // Any failure here, such as a cast of the parent that does not hold, is
                    // printed and the broadcast is dropped.
                    e.printStackTrace();
                }
            }
        };
        // Registered with this activity's context, so it must be unregistered through this
        // activity too, which onDestroy does using the same parent field.
        registerReceiver(((MainTabActivity)getParent()).downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The first load; onResume and reload build the same task.
        loadTask = new BackgroundTask (new TaskCallback()
        {
            // Written on the worker thread and read in onPostExecute. It stays null if the query
            // throws, and that empties the list.
            private ArrayList<Track> loadedTracks;
            @Override
            public void onPreExecute() {
                // Shows the progress dialog that onPostExecute dismisses.
                showLoading();
            }
            @Override
            public void doInBackground()
            {
                try {
                    // Runs on the worker thread. Rows are read in cursor order and each is
                    // converted by cursorToTrack; no rows give an empty list, not null.
                    MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                    ArrayList<Track> tracks = new ArrayList<Track>();
                    Cursor cursor = db.db.rawQuery("SELECT * FROM track_object WHERE is_local_music = 1", null);

                    // moveToFirst is false for an empty result, which skips the loop.
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            tracks.add(MusicDatabase.cursorToTrack(cursor));
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    loadedTracks = tracks;
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onPostExecute() {
                // The null check covers the case where no dialog exists.
                if (progressDialog != null) progressDialog.dismiss();
                ArrayList<Track> tracks = loadedTracks;
                allTracks = tracks;
                // The adapter is detached before the old list is cleared, so the view never draws
                // from an emptied list.
                listView.setAdapter(null);
                if (DownloadActivity.this.tracks != null)
                {
                    // Clearing empties the list object the previous adapter was built with.
                    DownloadActivity.this.tracks.clear();
                    DownloadActivity.this.tracks = null;
                }
                DownloadActivity.this.tracks = tracks;
                // With a null or empty result no adapter is set and the list view keeps whatever
                // visibility it had, so the screen shows no rows.
                if (tracks!=null && tracks.size() > 0)
                {
                    listView.setVisibility(View.VISIBLE);
                    // adapter
                    adapter = new TrackAdapter(DownloadActivity.this,tracks,context, imageLoader,musicOptions,avatarOptions);
                    listView.setAdapter(adapter);
                    // Each callback looks up the parent through getParent at tap time, not when
                    // the listener is built.
                    adapter.listener = new TrackAdapter.TrackAdapterListener() {
                        @Override
                        public void onTrackClicked(Track track)
                        {
                            MainTabActivity activity =(MainTabActivity) getParent();
                            // A local track is deleted when any tab but the first is current. On
                            // TAB_SEARCH, or for a non-local track, the menu dialog opens on the
                            // parent's current activity.
                            if (track.downloaded && activity.tabHost.getCurrentTab() != MainTabActivity.TAB_SEARCH)
                            {
                                activity.deleteTrack(track);
                            }else{
                                BaseActivity currentActivity = (BaseActivity) activity.getCurrentActivity();
                                TrackMenuCallback menuCallback = new TrackMenuCallback(activity, track);
                                DialogFactory.createTrackMenu(currentActivity, new TrackMenuItemListener(currentActivity, menuCallback)).show();
                            }
                        }

                        @Override
                        public void onTrackAdd(Track track) {
                            ((MainTabActivity)getParent()).showAddToPlaylistDialog(track);
                        }

                        @Override
                        public void onTrackPlay(Track track) {
                            // The provider is set first, so the parent holds this activity's
                            // trackSource when playback starts; the queue passed is whatever list
                            // the field holds at tap time, which a later load may have replaced.
                            MainTabActivity.setPlaylistProvider(trackSource);
                            ((MainTabActivity) getParent()).playTrackFromQueue(track, DownloadActivity.this.tracks);
                        }

                        // Info taps do nothing on this screen.
                        @Override
                        public void onTrackInfo(Track track)
                        {

                        }
                    };
                }
                // Runs after every load, including an empty or failed one.
                MainTabActivity.refreshTrackQueue();
            }
        });
        loadTask.execute();
        // Adds this activity to the parent's static activeActivities list.
        MainTabActivity.activeActivities.add(this);
        // Created after the first load has started; it is read only when a play callback runs,
        // which needs a user tap.
        trackSource = new PlaylistProvider() {
            @Override
            public ArrayList<Track> getTracks() {
                return allTracks;
            }
        };
    }

    /**
     * Starts a new load on every resume and replaces loadTask. The first resume follows the load
     * started in onCreate, so whichever onPostExecute runs last sets the list.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // An exception while building or starting the task is printed and the resume carries on
        // without a new load.
        try
        {
            // Builds the same task as onCreate: read rows with is_local_music = 1, replace the
            // displayed list, and wire the same tap handling.
            loadTask = new BackgroundTask(new TaskCallback()
            {
                // Per-task result field; it stays null when the query throws, which leaves the
                // list without an adapter.
                private ArrayList<Track> loadedTracks;

                @Override
                public void onPreExecute()
                {
                    showLoading();
                }

                @Override
                public void doInBackground()
                {
                    try
                    {
                        MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                        ArrayList<Track> tracks = new ArrayList<Track>();
                        Cursor cursor = db.db.rawQuery("SELECT * FROM track_object WHERE is_local_music = 1", null);
                        if (cursor.moveToFirst())
                        {
                            while (!cursor.isAfterLast())
                            {
                                tracks.add(MusicDatabase.cursorToTrack(cursor));
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                        // Assigned only once all rows are read, so a failure midway yields null
                        // rather than a partial list.
                        loadedTracks = tracks;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute()
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ArrayList<Track> tracks = loadedTracks;
                    allTracks = tracks;
                    listView.setAdapter(null);
                    if (DownloadActivity.this.tracks != null)
                    {
                        DownloadActivity.this.tracks.clear();
                        DownloadActivity.this.tracks = null;
                    }
                    DownloadActivity.this.tracks = tracks;
                    if (tracks != null && tracks.size() > 0)
                    {
                        listView.setVisibility(View.VISIBLE);
                        // adapter
                        adapter = new TrackAdapter(DownloadActivity.this, tracks, context, imageLoader, musicOptions, avatarOptions);
                        listView.setAdapter(adapter);
                        adapter.listener = new TrackAdapter.TrackAdapterListener()
                        {
                            @Override
                            public void onTrackClicked(Track track)
                            {
                                MainTabActivity activity = (MainTabActivity) getParent();
                                // Same rule as in onCreate: a downloaded track is deleted unless
                                // the parent's current tab is TAB_SEARCH; otherwise the track menu
                                // opens.
                                if (track.downloaded && activity.tabHost.getCurrentTab() != MainTabActivity.TAB_SEARCH)
                                {
                                    activity.deleteTrack(track);
                                } else
                                {
                                    BaseActivity currentActivity = (BaseActivity) activity.getCurrentActivity();
                                    TrackMenuCallback menuCallback = new TrackMenuCallback(activity, track);
                                    DialogFactory.createTrackMenu(currentActivity, new TrackMenuItemListener(currentActivity, menuCallback)).show();
                                }
                            }

                            @Override
                            public void onTrackAdd(Track track)
                            {
                                ((MainTabActivity) getParent()).showAddToPlaylistDialog(track);
                            }

                            @Override
                            public void onTrackPlay(Track track)
                            {
                                MainTabActivity.setPlaylistProvider(trackSource);
                                ((MainTabActivity) getParent()).playTrackFromQueue(track, DownloadActivity.this.tracks);
                            }

                            @Override
                            public void onTrackInfo(Track track)
                            {

                            }
                        };
                    }
                    MainTabActivity.refreshTrackQueue();
                }
            });
            loadTask.execute();

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only when the parent reports that it hid the player; otherwise the
        // superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && ((MainTabActivity)getParent()).hidePlayerIfShowing())
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Destroying this tab releases the player owned by the parent, and its download receiver.
        unregisterReceiver(((MainTabActivity)getParent()).downloadReceiver);
        // The parent is looked up again after super.onDestroy to release the player.
        super.onDestroy();
        ((MainTabActivity)getParent()).releasePlayer();
    }

    /**
     * Overrides the superclass reload hook; the download receiver calls it as well. Each call
     * replaces loadTask with a new task.
     */
    @Override
    public final void reload()
    {
        try
        {
            // Same task body as onCreate and onResume, so all three loads leave the screen in the
            // same state.
            loadTask = new BackgroundTask(new TaskCallback()
            {
                private ArrayList<Track> loadedTracks;

                @Override
                public void onPreExecute()
                {
                    showLoading();
                }

                @Override
                public void doInBackground()
                {
                    try
                    {
                        MusicDatabase db = MusicDatabase.getInstance(getApplicationContext());
                        ArrayList<Track> tracks = new ArrayList<Track>();
                        Cursor cursor = db.db.rawQuery("SELECT * FROM track_object WHERE is_local_music = 1", null);
                        if (cursor.moveToFirst())
                        {
                            while (!cursor.isAfterLast())
                            {
                                tracks.add(MusicDatabase.cursorToTrack(cursor));
                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                        // As in the other loads, a null result after a failure means onPostExecute
                        // sets no adapter.
                        loadedTracks = tracks;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute()
                {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ArrayList<Track> tracks = loadedTracks;
                    allTracks = tracks;
                    listView.setAdapter(null);
                    if (DownloadActivity.this.tracks != null)
                    {
                        DownloadActivity.this.tracks.clear();
                        DownloadActivity.this.tracks = null;
                    }
                    DownloadActivity.this.tracks = tracks;
                    // An empty local library leaves the list view with no adapter.
                    if (tracks != null && tracks.size() > 0)
                    {
                        listView.setVisibility(View.VISIBLE);
                        // adapter
                        adapter = new TrackAdapter(DownloadActivity.this, tracks, context, imageLoader, musicOptions, avatarOptions);
                        listView.setAdapter(adapter);
                        adapter.listener = new TrackAdapter.TrackAdapterListener()
                        {
                            @Override
                            public void onTrackClicked(Track track)
                            {
                                MainTabActivity activity = (MainTabActivity) getParent();
                                if (track.downloaded && activity.tabHost.getCurrentTab() != MainTabActivity.TAB_SEARCH)
                                {
                                    activity.deleteTrack(track);
                                } else
                                {
                                    BaseActivity currentActivity = (BaseActivity) activity.getCurrentActivity();
                                    TrackMenuCallback menuCallback = new TrackMenuCallback(activity, track);
                                    DialogFactory.createTrackMenu(currentActivity, new TrackMenuItemListener(currentActivity, menuCallback)).show();
                                }
                            }

                            @Override
                            public void onTrackAdd(Track track)
                            {
                                ((MainTabActivity) getParent()).showAddToPlaylistDialog(track);
                            }

                            @Override
                            public void onTrackPlay(Track track)
                            {
                                // Playing from here points the parent at trackSource, which
                                // returns allTracks, the same list as tracks after this load.
                                MainTabActivity.setPlaylistProvider(trackSource);
                                ((MainTabActivity) getParent()).playTrackFromQueue(track, DownloadActivity.this.tracks);
                            }

                            @Override
                            public void onTrackInfo(Track track)
                            {

                            }
                        };
                    }
                    MainTabActivity.refreshTrackQueue();
                }
            });
            // The catch below covers only building and starting the task, since the task's own
            // database work catches its exceptions.
            loadTask.execute();

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
