/*
 * Hosts the three-tab screen and one shared audio player, and carries out track downloads,
 * deletions, playlist changes and playback for the tabs. Its public methods store results through
 * MusicDatabase and then call reload on each activity in activeActivities. Playback keeps one
 * MediaPlayer at a time: playTrack releases the old one and prepares a new one asynchronously, and
 * ProgressUpdater, posted on handler, refreshes the time labels and seek bar about once a second.
 * Tracks not yet downloaded get their url from a per-source background task before playTrack or
 * downloadTrack runs. Audio files and cover images are found by names built from the track title,
 * so download, delete and play must build those names the same way.
 */
package app.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.geomancers.givers.glitching.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4.OnlineActivity;

/**
 * Implements the seek bar listener so that dragging the bar moves playback; only
 * onStopTrackingTouch does anything.
 */
public class MainTabActivity extends TabActivity implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = MainTabActivity.class.getSimpleName();
    /**
     * Tab indexes, matching the order in which onCreate adds the three tabs; showTrackMenu
     * compares the current tab with TAB_SEARCH.
     */
    public static int TAB_SEARCH = 0;
    public static int TAB_DOWNLOADS = 1;
    public static int TAB_PLAYLIST = 2;


    /**
     * Activities that are refreshed with reload after a download, deletion or playlist change;
     * static, so every instance shares it, and onDestroy clears it.
     */
    public static ArrayList<BaseActivity> activeActivities = new ArrayList<BaseActivity>();

    /**
     * Id of the most recent DownloadManager request; each enqueue in downloadTrack overwrites it.
     */
    public long downloadId;
    public BroadcastReceiver downloadReceiver;

    /**
     * Set in onCreate. showTrackMenu compares its current tab with TAB_SEARCH, the first tab added.
     */
    public static TabHost tabHost;


    //Player UI
    SeekBar seekBar;
    /**
     * Runs ProgressUpdater. releasePlayer and onStopTrackingTouch remove every pending callback on
     * it, which ends the once-a-second update chain.
     */
    Handler handler = new Handler();
    Button playButton;
    private Button closeButton;
    TextView durationView;
    TextView currentTimeView;
    ProgressBar progressBar;
    /**
     * The one live player, or null when there is none; playTrack creates it, releasePlayer sets it
     * back to null, and ProgressUpdater and PlayPauseClickListener check it for null first.
     */
    MediaPlayer mediaPlayer;
    /**
     * Folder on external storage that holds the mp3 files and their avatar and artwork PNGs; set
     * in onCreate and read by the static saveBitmap.
     */
    public static File downloadDir;
    /**
     * Track shown in the player; static so the player listeners and refreshTrackQueue can read and
     * replace it; playTrack and playTrackFromQueue set it.
     */
    public static Track currentTrack;
    public DownloadManager downloadManager;
    /**
     * The add-to-playlist dialog last built; its click listeners close it through this field.
     */
    AlertDialog dialog;
    /**
     * Playlists loaded for the add-to-playlist dialog; a row click picks the playlist from this
     * list by its position.
     */
    ArrayList<Playlist> playlists;
    private BackgroundTask asyncTask;
    private RelativeLayout playerLayout;

    private Button downloadDeleteButton;
    private Button nextButton;
    private Button prevButton;
    private TextView linkView;
    private TextView trackNameView;
    /**
     * Ordered list that the next and previous buttons step through; playTrackFromQueue sets it and
     * refreshTrackQueue replaces it.
     */
    static ArrayList<Track> trackQueue;

    /**
     * Source that refreshTrackQueue reloads the queue from; while it is null, refreshTrackQueue
     * does nothing.
     */
    private static PlaylistProvider playlistProvider;

    public Typeface regularFont;
    public Typeface lightFont;
    public Typeface boldFont;
    public Typeface specialFont;

    /**
     * Turns download status broadcasts into toasts. It reads the filepath, result and percent
     * extras: a result of RESULT_OK reports completion with the file path, and any other result
     * reports progress out of 100. A broadcast without extras is ignored.
     */
    private BroadcastReceiver downloadStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String filePath = extras.getString("filepath");
                if (extras.getInt("result") == Activity.RESULT_OK) {
                    Toast.makeText(MainTabActivity.this, "Download complete. Download URI: " + filePath, Toast.LENGTH_LONG).show();
                    return;
                }
                int percent = extras.getInt("percent");
                Toast.makeText(MainTabActivity.this, "Downloaded " + percent + "/100", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        tabHost = getTabHost();

        // The folder is created up front because downloadTrack, saveBitmap and deleteTrack all
        // build their paths inside it.
        downloadDir = new File(Environment.getExternalStorageDirectory(), "Soundmusic");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        AppInitializer.init(this);
        ActivityInitializer.init(this);
        ImageLoaderConfig imageLoaderConfig = new ImageLoaderConfig.Builder(MainTabActivity.this)
                .withDiskCache()
                .withMemoryCache()
                .withThreadPool()
                .withDefaults()
                .withCache(new BitmapCache())
                .withLogging()
                .withDisplayOptions(DisplayOptions.DEFAULT)
                .withSizeLimit()
                .build();

        // Must be set up before downloadTrack runs, because it loads cover bitmaps through
        // CachedImageLoader.
        CachedImageLoader.getInstance().init(imageLoaderConfig);

        // Tabs are added in the order search, downloads, playlist, so they get indexes 0, 1 and 2,
        // matching TAB_SEARCH, TAB_DOWNLOADS and TAB_PLAYLIST.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getResources().getString(R.string.tab_search))
                .setContent(new Intent(this, OnlineActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getResources().getString(R.string.tab_downloads))
                .setContent(new Intent(this, DownloadActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(getResources().getString(R.string.tab_playlist))
                .setContent(new Intent(this, PlaylistActivity2.class)));
        tabHost.setCurrentTab(TAB_SEARCH);

        regularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        specialFont = Typeface.createFromAsset(getAssets(), "fonts/Biko_Regular.otf");

        //player layout
        playerLayout = (RelativeLayout) findViewById(R.id.layout_listen_music);

        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        seekBar.setOnSeekBarChangeListener(this);

        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        currentTimeView.setTypeface(lightFont);

        durationView = (TextView) findViewById(R.id.tv_duration);
        durationView.setTypeface(lightFont);
        linkView = (TextView) findViewById(R.id.tv_link);
        linkView.setTypeface(lightFont);
        trackNameView = (TextView) findViewById(R.id.tv_name_songs);
        trackNameView.setTypeface(boldFont);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        playButton = (Button) findViewById(R.id.btn_play);

        closeButton = (Button) findViewById(R.id.btn_close);
        prevButton = (Button) findViewById(R.id.btn_prev);
        nextButton = (Button) findViewById(R.id.btn_next);

        downloadDeleteButton = (Button) findViewById(R.id.btn_download_delete);

        // Each player button gets its own listener holding this activity; the listeners act on the
        // package-visible fields mediaPlayer, trackQueue, currentTrack and the player views.
        downloadDeleteButton.setOnClickListener(new DownloadDeleteClickListener(this));
        nextButton.setOnClickListener(new NextTrackClickListener(this));
        prevButton.setOnClickListener(new PreviousTrackClickListener(this));
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        closeButton.setOnClickListener(new PlayerCloseClickListener(this));

        // If either access check passes, the app's required permission is requested; otherwise the
        // network permission request is made. Any exception from these calls is caught and
        // ignored, so onCreate completes either way.
        try {
            if (AppUtils.hasStorageAccess(this) || AppUtils.hasNetworkAccess(this)) {
                PermissionHelper.requestPermission(this, AppUtils.REQUIRED_PERMISSION);
            } else {
                PermissionHelper.requestNetworkPermission(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves normally only when storage or network access is available; otherwise super
        // is not called, so the activity stays, and an exit prompt is shown, with any exception
        // from it ignored.
        if (AppUtils.hasStorageAccess(this) || AppUtils.hasNetworkAccess(this)) {
            super.onBackPressed();
        } else {
            try {
                PermissionHelper.showExitPrompt(this);
            } catch (Exception e) {
            }

        }


    }

    /**
     * Handles the player's download/delete button. A downloaded track is deleted at once unless
     * the search tab is showing; in every other case a menu is built on the current tab's
     * activity, with a TrackMenuCallback whose onAction resolves the url and downloads. Example: a
     * downloaded track on the downloads tab (index 1) is deleted right away, while the same track
     * on the search tab (index 0) opens the menu.
     */
    public final void showTrackMenu(final Track track) {
        if (track.downloaded && tabHost.getCurrentTab() != TAB_SEARCH) {
            deleteTrack(track);
        } else {
            final BaseActivity ba = (BaseActivity) this.getCurrentActivity();
            TrackMenuCallback callback = new TrackMenuCallback(this, track);
            TrackMenuItemListener listener = new TrackMenuItemListener(ba, callback);
            Dialog trackMenu = DialogFactory.createTrackMenu(ba, listener);
            trackMenu.show();
        }
    }

    /**
     * Replaces path and wildcard characters such as / \ | ? * : < > and double quotes with '-', so
     * a title can serve as a file name. Example: 'AC/DC: Live?' becomes 'AC-DC- Live-'. The same
     * input always gives the same output, which is how download, play and delete arrive at the
     * same file.
     */
    private static String sanitizeFileName(String filename) {
        String sanitized = filename;
        if (filename.contains("/") || filename.contains("|") || filename.contains("\\")
                || filename.contains("\"") || filename.contains("?") || filename.contains("?")
                || filename.contains("*") || filename.contains(":") || filename.contains(">")
                || filename.contains("<"))
            sanitized = sanitized.replaceAll("/", "-").replaceAll("\\|", "-")
                    .replaceAll("\\\\", "-").replaceAll("\"", "-").
                            replaceAll("\\?", "-").replaceAll("\\+", "-").
                            replaceAll("\\*", "-").replaceAll("\\:", "-")
                    .replaceAll("\\>", "-").replaceAll("\\<", "-");
        return sanitized;
    }

    /**
     * Downloads a track's audio through DownloadManager into the storage folder, saves its cover
     * images as PNGs beside it, and records the track in MusicDatabase with url set to the local
     * path and downloaded set to true. Which of three cases runs depends on whether the file is
     * already on disk and whether the database already knows the track. showLoading is called
     * first; the progress dialog is dismissed after the cases finish and on any exception, once
     * each registered activity has been reloaded.
     */
    public final void downloadTrack(Track track) {
        String fileName = "";
        try {

            BaseActivity ba = (BaseActivity) this.getCurrentActivity();
            ba.showLoading();

            File musicDir = new File(Environment.getExternalStorageDirectory(),
                    "Soundmusic");
            if (!musicDir.exists())
                musicDir.mkdirs();

            Logger.debug(TAG, "=================>download url=" + track.url);
            // With an empty url there is nothing to fetch, so the method returns without enqueuing
            // anything.
            if (!"".equals(track.url)) {

                // The name comes only from the title, e.g. 'Intro' gives 'Intro.mp3'; deleteTrack
                // and playTrackFromQueue rebuild this same name, so all three must change
                // together.
                fileName = track.title
                        + ".mp3";
                String sanitizedName = sanitizeFileName(fileName);
                File downloadedFile = new File(musicDir, sanitizedName
                );

                //file exists already
                if (downloadedFile.exists() && downloadedFile.isFile()) {

                    Track t = MusicDatabase.getInstance(getApplicationContext()).findTrack(track);
                    if (t != null) {
                        BaseActivity activity = (BaseActivity) this.getCurrentActivity();
                        if (activity.progressDialog != null) {
                            activity.progressDialog.dismiss();
                        }
                        Toast toast = Toast.makeText(this.getCurrentActivity(), this.getCurrentActivity().getString(R.string.info_download_exits), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Returning here skips the reload loop, since nothing in the database
                        // changed.
                        return;

                    } else {

                        downloadedFile.delete();
                        String avartaImgFileName = sanitizeFileName("avatar_" + track.title + ".png");
                        String avatarImageFilePath = downloadDir + "/" + avartaImgFileName;
                        File avatarImageFile = new File(avatarImageFilePath);
                        if (avatarImageFile.exists()) {
                            avatarImageFile.delete();
                        } else {
                            Log.v(OnlineActivity.class.getName(), "File going to delete not exists !!!!!!!" + avatarImageFilePath);
                        }

                        String artworkImgFileName = sanitizeFileName("artwork_" + track.title + ".png");
                        String artworkImageFilePath = downloadDir + "/" + artworkImgFileName;
                        File artworkImageFile = new File(artworkImageFilePath);
                        if (artworkImageFile.exists()) {
                            artworkImageFile.delete();
                        } else {
                            Log.v(OnlineActivity.class.getName(), "File going to delete not exists !!!!!!! " + artworkImageFilePath);
                        }
                        // The file is gone now and there is still no record, so this call takes
                        // the new-record branch and enqueues a fresh download; afterwards the
                        // outer call goes on to its own reload and dismiss steps.
                        downloadTrack(track);
                    }

                } else if (MusicDatabase.getInstance(getApplicationContext()).findTrack(track) != null) {
                    // Local paths are written to the track returned by copy, not to the track
                    // passed in.
                    Track thisTrack = track.copy();
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(track.url);

                    //Delegate download to Android DownloadManager
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDestinationInExternalPublicDir("/Soundmusic",
                            sanitizedName);
                    request.setTitle(track.title);
                    // DownloadManager fetches the file asynchronously; enqueue only returns the
                    // request id, which is kept in downloadId.
                    downloadId = downloadManager.enqueue(request);
                    String avartaImgFileName = sanitizeFileName("avatar_" + track.title + ".png");
                    String avatarImageFilePath = downloadDir + "/" + avartaImgFileName;
                    File avatarImageFile = new File(avatarImageFilePath);
                    if (!avatarImageFile.exists()) {
                        String url = track.avatarUrl;

                        // Only http(s) avatar urls are loaded. Anything else, including a file URI
                        // that saveBitmap produced earlier, is blanked so that no image load is
                        // tried.
                        if (StringUtils.isEmpty(url) || !url.startsWith("http")) {
                            url = "";
                        }
                        if (url != null && !"".equals(url)) {
                            Bitmap bmpIcon = CachedImageLoader.getInstance().loadBitmap(url);
                            if (bmpIcon != null) {
                                String cachedFileUri = saveBitmap(bmpIcon, "avatar_" + track.title + ".png");
                                thisTrack.avatarUrl = cachedFileUri;
                            }
                        }
                    }
                    String artworkImgFileName = sanitizeFileName("artwork_" + track.title + ".png");
                    String artworkImageFilePath = downloadDir + "/" + artworkImgFileName;
                    File artworkImageFile = new File(artworkImageFilePath);
                    if (!artworkImageFile.exists()) {
                        String url = track.artworkUrl;
                        // Artwork falls back to the avatar url when it is empty or the literal
                        // text 'null'. An http url has 'large' replaced by 'crop', e.g.
                        // '.../cover-large.jpg' becomes '.../cover-crop.jpg'; other urls are
                        // blanked.
                        if (StringUtils.isEmpty(url) || url.equals("null")) {
                            url = track.avatarUrl;
                        }
                        if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                            url = url.replace("large", "crop");

                        } else {
                            url = "";
                        }
                        if (url != null && !"".equals(url)) {
                            Bitmap bmpIcon = CachedImageLoader.getInstance().loadBitmap(url);
                            if (bmpIcon != null) {
                                String cachedFileUri = saveBitmap(bmpIcon, "artwork_" + track.title + ".png");
                                thisTrack.artworkUrl = cachedFileUri;
                            }
                        }
                        // The record points at the local file and is marked downloaded as soon as
                        // the request is enqueued, before DownloadManager has finished writing the
                        // file.
                        thisTrack.url = downloadDir + "/" + sanitizedName;
                        thisTrack.downloaded = true;


                        MusicDatabase.getInstance(getApplicationContext()).saveTrack(thisTrack);
                    }
                } else {
                    // Case three: neither file nor record exists. The audio is enqueued with media
                    // scanning allowed, both covers are fetched when their urls are usable, and
                    // addTrackRecord stores a new record.
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(track.url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDestinationInExternalPublicDir("/Soundmusic",
                            sanitizedName);
                    request.setTitle(track.title);
                    request.allowScanningByMediaScanner();
                    downloadId = downloadManager.enqueue(request);

                    // Same artwork rule as in case two: fall back to the avatar url, accept only
                    // http urls, and swap 'large' for 'crop'.
                    String url = track.artworkUrl;
                    if (StringUtils.isEmpty(url) || url.equals("null")) {
                        url = track.avatarUrl;
                    }
                    if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                        url = url.replace("large", "crop");

                    } else {
                        url = "";
                    }
                    String url2 = track.avatarUrl;
                    if (StringUtils.isEmpty(url2) || !url2.startsWith("http")) {
                        url2 = "";
                    }

                    Track thisTrack = track.copy();
                    // When loadBitmap returns null, the copy keeps the remote url for that image.
                    if (url != null && !"".equals(url)) {
                        Bitmap bmpIcon = CachedImageLoader.getInstance().loadBitmap(url);
                        if (bmpIcon != null) {
                            String cachedFileUri = saveBitmap(bmpIcon, "artwork_" + track.title + ".png");
                            thisTrack.artworkUrl = cachedFileUri;
                        }
                    }
                    if (url2 != null && !"".equals(url2)) {
                        Bitmap bmpIcon = CachedImageLoader.getInstance().loadBitmap(url2);
                        if (bmpIcon != null) {
                            String cachedFileUri = saveBitmap(bmpIcon, "avatar_" + track.title + ".png");
                            thisTrack.avatarUrl = cachedFileUri;
                        }
                    }


                    thisTrack.url = downloadDir + "/" + sanitizedName;
                    thisTrack.downloaded = true;
                    MusicDatabase.getInstance(getApplicationContext()).addTrackRecord(thisTrack);
                }

            } else {
                return;
            }
            // Reloads each registered activity so that its list shows the new or changed record.
            for (BaseActivity activity : activeActivities) {
                activity.reload();
            }


            BaseActivity activity = (BaseActivity) this.getCurrentActivity();
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            BaseActivity activity = (BaseActivity) this.getCurrentActivity();
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

        }
    }

    private static String saveBitmap(Bitmap bitmap, String filename) {

        String savedImagePath = "";

        if (bitmap == null) {
            return savedImagePath;
        }

        FileOutputStream foStream;
        File outFile = new File(downloadDir + File.separator + sanitizeFileName(filename));

        try {
            foStream = new FileOutputStream(outFile);
            bitmap.compress(
                    Bitmap.CompressFormat.PNG, 100, foStream);
            foStream.flush();
            foStream.close();
            savedImagePath = Uri.fromFile(outFile).toString();

        } catch (Exception e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
            e.printStackTrace();
        }

        return savedImagePath;
    }



    /**
     * Removes a downloaded track. It hides the player if it is showing this track (matched by id),
     * deletes the mp3 and both cover PNGs under the names downloadTrack used, removes the database
     * record and reloads the registered activities. A missing mp3 only causes a toast; the images
     * and the record are still removed.
     */
    final void deleteTrack(Track track) {
        BaseActivity ba = (BaseActivity) this.getCurrentActivity();
        ba.showLoading();
        String fileName;

        // Hiding the player first releases the MediaPlayer before its file is deleted.
        if (currentTrack != null && track.id.equals(currentTrack.id)) {
            hidePlayer();
        }

        fileName = track.title +
                ".mp3";
        String sanitizedName = sanitizeFileName(fileName);
        String filePath = downloadDir + "/" + (sanitizedName);

        File fileToDelete = new File(filePath);
        if (fileToDelete.exists()) {
            fileToDelete.delete();
        } else {
            Toast toast = Toast.makeText(this.getCurrentActivity(), "File going to delete not exists !!!!!!! " + filePath, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        String avartaImgFileName = sanitizeFileName("avatar_" + track.title + ".png");
        String avatarImageFilePath = downloadDir + "/" + avartaImgFileName;
        File avatarImageFile = new File(avatarImageFilePath);
        if (avatarImageFile.exists()) {
            avatarImageFile.delete();
        }
        String artworkImgFileName = sanitizeFileName("artwork_" + track.title + ".png");
        String artworkImageFilePath = downloadDir + "/" + artworkImgFileName;
        File artworkImageFile = new File(artworkImageFilePath);
        if (artworkImageFile.exists()) {
            artworkImageFile.delete();
        }
        MusicDatabase.getInstance(getApplicationContext()).removeTrack(track);
        for (BaseActivity activity : activeActivities) {
            activity.reload();
        }

        BaseActivity activity = (BaseActivity) this.getCurrentActivity();
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }


    /**
     * Plays a track and makes queue the list used by the next and previous buttons. A downloaded
     * track plays only if its file still exists; otherwise a toast asks for a new download and
     * currentTrack stays unchanged. A track that is not downloaded gets its url by source: for
     * 'sound_cloud' resolveTrackUrl runs (immediately when a url is already set), 'pleer' and
     * 'youtube' run a background task, and any other source plays the stored url as is.
     */
    public final void playTrackFromQueue(Track track, ArrayList<Track> queue) {
        trackQueue = queue;
        // The file check uses the title-built name, while playTrack plays track.url; downloadTrack
        // sets that url to the same downloadDir path.
        if (track.downloaded) {
            String fileName = track.title
                    + ".mp3";
            String sanitizedName = sanitizeFileName(fileName);
            String fileLocation = downloadDir + "/" + sanitizedName;
            File fileToPlay = new File(fileLocation);
            if (!fileToPlay.exists()) {
                Toast toast = Toast.makeText(this.getCurrentActivity(), sanitizedName + " not exists, download it again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                currentTrack = track;
                playTrack(track);
            }
        } else {
            currentTrack = track;
            if (currentTrack.source.equals("sound_cloud")) {
                resolveTrackUrl(new TrackUrlCallback() {

                    @Override
                    public void onAction() {

                    }

                    @Override
                    public void onTrackResolved(Track track) {
                        playTrack(track);
                    }

                }, currentTrack);
            } else if (currentTrack.source.equals("pleer")) {
                TrackUrlCallback callback = new TrackUrlCallback() {
                    @Override
                    public void onAction() {

                    }

                    @Override
                    public void onTrackResolved(Track track) {
                        playTrack(track);
                    }
                };
                if (currentTrack != null) {
                    PleerUrlTask pleerTask = new PleerUrlTask(this, currentTrack, callback);
                    BackgroundTask task = new BackgroundTask(pleerTask);
                    task.execute();
                }
            } else if (currentTrack.source.equals("youtube")) {
                TrackUrlCallback callback = new TrackUrlCallback() {
                    @Override
                    public void onAction() {

                    }

                    @Override
                    public void onTrackResolved(Track track) {
                        playTrack(track);
                    }
                };
                if (currentTrack != null) {
                    YoutubeUrlTask youtubeTask = new YoutubeUrlTask(this, currentTrack, callback);
                    BackgroundTask task = new BackgroundTask(youtubeTask);
                    task.execute();
                }
            } else {
                playTrack(track);
            }
        }
    }

    /**
     * Reloads the queue from the provider and points currentTrack at the queue element with the
     * same id. The next and previous listeners find currentTrack with indexOf, so they then search
     * a list that holds that exact object. Without a provider nothing happens.
     */
    public static void refreshTrackQueue() {
        if (playlistProvider != null) {
            trackQueue = playlistProvider.getTracks();
            for (int i = 0; i < trackQueue.size(); i++) {
                if (currentTrack != null && trackQueue.get(i).id.equals(currentTrack.id)) {
                    currentTrack = trackQueue.get(i);
                }
            }
        }

    }

    public static void setPlaylistProvider(PlaylistProvider provider) {
        playlistProvider = provider;
    }


    /**
     * Takes a View as an onClick handler method does, and offers the playing track for adding to a
     * playlist.
     */
    public void addTrackToPlaylistButtonClicked(View v) {
        showAddToPlaylistDialog(currentTrack);
    }

    /**
     * Shows the stored playlists. Tapping one adds track to it and reloads the registered
     * activities; the new-playlist button opens showCreatePlaylistDialog instead. Both listeners
     * close this dialog through the dialog field, which by the time of a click holds the dialog
     * created at the end of this method.
     */
    public final void showAddToPlaylistDialog(final Track track) {

        LayoutInflater inflater = LayoutInflater
                .from(getApplicationContext());

        View view = inflater.inflate(R.layout.select_playlist_dialog, null);
        ListView playlistListView = (ListView) view
                .findViewById(R.id.playlists_listview);
        Button buttonNewPlaylist = (Button) view.findViewById(R.id.addNewPlaylistButton);
        buttonNewPlaylist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The track is passed on so that PlaylistCreateTask adds it to the new playlist.
                showCreatePlaylistDialog(track);
                if (dialog.isShowing()) {
                    dialog.cancel();

                }
            }
        });

        // Kept in a field because the item listener looks up the tapped playlist by position in
        // this same list.
        playlists = MusicDatabase.getInstance(getApplicationContext()).getPlaylists();
        //we attach an adapter to this listview
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(this,
                playlists);
        playlistListView.setAdapter(playlistAdapter);

        playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Playlist playlist = playlists.get(position);
                MusicDatabase.getInstance(getApplicationContext()).addTrackToPlaylist(track, playlist);
                //refresh the views on the Activities
                for (BaseActivity activity : activeActivities) {
                    activity.reload();
                }

                if (dialog.isShowing()) {
                    dialog.cancel();

                }

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.select_playlist));
        // Not cancelable, so back and outside taps don't close it; the empty Cancel handler is
        // enough because an AlertDialog button closes the dialog after its listener runs.
        builder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.download_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for a name and, on Create, runs PlaylistCreateTask in the background with the typed
     * text and the track. The text is passed exactly as entered, so an empty name is accepted.
     * Cancel only closes the dialog.
     */
    public final void showCreatePlaylistDialog(final Track track) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        View view = inflater.inflate(R.layout.add_playlist_dialog, null);

        final EditText nameEdit = (EditText) view
                .findViewById(R.id.playlist_name_edit_view);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.create_new_playlist));
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.create), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        asyncTask = new BackgroundTask(
                                new PlaylistCreateTask(MainTabActivity.this, nameEdit.getText().toString(), track));
                        asyncTask.execute();
                        Toast.makeText(getApplicationContext(), " here is a toast"+ nameEdit.getText().toString(), Toast.LENGTH_SHORT).show();

                    }

                })
                .setNegativeButton(getResources().getString(R.string.download_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.create().show();

    }


    /**
     * Adapter for the add-to-playlist list: each row shows a playlist's name with the arrow image
     * hidden.
     */
    public final class PlaylistAdapter extends ArrayAdapter<Playlist> {
        Context context;
        ArrayList<Playlist> playlists = null;
        int rowLayout;

        public PlaylistAdapter(Context context, ArrayList<Playlist> list) {
            super(context, R.layout.playlist_row_layout, list);

            rowLayout = R.layout.playlist_row_layout;
            this.context = context;
            this.playlists = list;
        }

        /**
         * Reuses the given row when there is one and inflates a new one otherwise. The context
         * must be an Activity for the inflater cast, which holds because showAddToPlaylistDialog
         * builds the adapter with this activity. The row's text view is tagged with its position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View row = view;
            if (row == null) {
                // layout inflater to create the row view
                LayoutInflater inflater = ((Activity) context)
                        .getLayoutInflater();
                row = inflater.inflate(rowLayout, parent, false);
            }

            Playlist playlist = playlists.get(position);

            TextView playlistTitleView = (TextView) row
                    .findViewById(R.id.playlist_name_textview);

            View arrowImage = row.findViewById(R.id.arrowImageView);
            arrowImage.setVisibility(View.GONE);

            playlistTitleView.setText(playlist.name);
            playlistTitleView.setTag(position);

            return row;
        }

    }

    /**
     * Releases the player, resets the play button to its play icon and hides the panel. The
     * progress bar is made invisible, which is the state PlayerCloseClickListener checks before it
     * allows closing.
     */
    public final void hidePlayer() {
        releasePlayer();
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        playButton.setVisibility(Button.VISIBLE);
        playButton
                .setBackgroundResource(R.drawable.ic_play_arrow_grey600_36dp);
        playerLayout.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Clears every pending handler callback so ProgressUpdater stops, then stops and releases the
     * player and sets the field to null for the null checks elsewhere. With no player it only
     * clears the handler; exceptions from stop or release are printed and swallowed.
     */
    public final void releasePlayer() {
        handler.removeCallbacksAndMessages(null);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays track.url, either a stream or a local file path. An empty url only shows an error
     * toast. Otherwise the previous player is released, and the panel appears in a loading state
     * with the controls hidden and the progress bar showing. A new MediaPlayer is then prepared
     * asynchronously, and its listeners drive the panel: when prepared, playback starts, the
     * controls show and ProgressUpdater is scheduled; on completion the next track plays; on error
     * the panel is hidden.
     */
    public final void playTrack(Track track) {
        if ("".equals(track.url)) {
            BaseActivity ba = (BaseActivity) this.getCurrentActivity();
            Toast toast = Toast.makeText(ba,
                    ba.getString(R.string.info_play_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        releasePlayer();

        currentTrack = track;
        playerLayout.setVisibility(RelativeLayout.VISIBLE);
        trackNameView.setText(track.displayTitle());
        linkView.setText("");

        currentTimeView.setText("00:00");
        durationView.setText("00:00");
        seekBar.setProgress(0);
        playButton.setVisibility(Button.GONE);
        nextButton.setVisibility(Button.GONE);
        prevButton.setVisibility(Button.GONE);
        linkView.setVisibility(TextView.GONE);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        seekBar.setSecondaryProgress(0);

        // One button both downloads and deletes, so its icon follows downloaded; for streamOnly
        // tracks the button is hidden.
        if (!track.downloaded) {
            downloadDeleteButton.setBackgroundResource(R.drawable.ic_download_white);
        } else {
            downloadDeleteButton.setBackgroundResource(R.drawable.ic_trash_white);
        }

        if (track.streamOnly) {
            downloadDeleteButton.setVisibility(Button.GONE);
        } else {
            downloadDeleteButton.setVisibility(Button.VISIBLE);
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                        playButton.setVisibility(Button.VISIBLE);
                        nextButton.setVisibility(Button.VISIBLE);
                        prevButton.setVisibility(Button.VISIBLE);
                        linkView.setVisibility(TextView.VISIBLE);
                        mediaPlayer.start();
                        playButton
                                .setBackgroundResource(R.drawable.ic_pause_grey600_36dp);
                        // The first progress update comes one second after playback starts; each
                        // ProgressUpdater then posts the next one.
                        handler.postDelayed(new ProgressUpdater(MainTabActivity.this), 1000);
                    }

                });
        mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Advancing goes through the next button's listener, so playback stops
                        // after the last entry of the queue.
                        releasePlayer();
                        playButton
                                .setBackgroundResource(R.drawable.ic_play_arrow_grey600_36dp);
                        nextButton.callOnClick();
                    }
                });
        mediaPlayer
                .setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what,
                                           int extra) {
                        BaseActivity ba = (BaseActivity) MainTabActivity.this.getCurrentActivity();
                        Toast toast = Toast.makeText(ba,
                                ba.getString(R.string.info_play_error),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        hidePlayer();
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener and move on to the next track.
                        return true;
                    }
                });
        mediaPlayer
                .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // The buffered percentage (0–100) becomes the seek bar's secondary
                        // progress, on the same 0–100 scale that ProgressUpdater and
                        // onStopTrackingTouch use.
                        seekBar.setSecondaryProgress(percent);
                    }
                });

        String url = track.url;
        Log.v(TAG, "onCreateAndPlayMedia>>> url =" + url);
        try {
            // Any failure while setting the source or starting preparation hides the panel again
            // instead of leaving it in the loading state.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            hidePlayer();
        } catch (SecurityException e) {
            e.printStackTrace();
            hidePlayer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            hidePlayer();
        } catch (Exception e) {
            e.printStackTrace();
            hidePlayer();
        }

    }

    /**
     * Hides the panel if it is visible; a true result tells the caller that the player was open
     * and has now been closed.
     */
    public final boolean hidePlayerIfShowing() {
        if (playerLayout.getVisibility() == RelativeLayout.VISIBLE) {
            hidePlayer();
            return true;
        }
        return false;
    }

    /**
     * Closes the database helper, releases the player and clears activeActivities so the static
     * list keeps no activities after this screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicDatabase.getInstance(getApplicationContext()).helper.close();
        releasePlayer();
        activeActivities.clear();
    }

    /**
     * Callback for the url tasks: onTrackResolved gets the track after its url has been updated,
     * or left unchanged when resolution failed.
     */
    public interface TrackUrlCallback extends TaskListener {
        public void onTrackResolved(Track track);
    }

    /**
     * Calls back at once when the track already has a url; otherwise it starts SoundCloudUrlTask
     * to find one. With a null track nothing happens and the callback is never called.
     */
    public final void resolveTrackUrl(final TrackUrlCallback callback, Track track) {
        if (track != null) {
            if (!StringUtils.isEmpty(track.url)) {
                callback.onTrackResolved(track);
            } else {
                SoundCloudUrlTask sc = new SoundCloudUrlTask(this, track, callback);
                BackgroundTask task = new BackgroundTask(sc);
                task.execute();
            }
        }
    }

    /**
     * Requests the stream endpoint for trackId with the app's client id and returns the
     * 'http_mp3_128_url' field of the JSON reply. If the reply is not JSON with that field, the
     * request url itself is returned. An empty reply returns null, which SoundCloudUrlTask then
     * replaces with that same request url. Called from SoundCloudUrlTask.doInBackground.
     */
    public static String fetchSoundCloudUrl(MainTabActivity mainTabActivity, String trackId) {
        String url = String
                .format("http://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s",
                        trackId, AppUtils.getClientId(mainTabActivity));
        String resolvedUrl = null;
        String dataServer = HttpClient.fetch(url);
        Logger.debug(TAG, "=========>dataServer=" + dataServer);
        if (!StringUtils.isEmpty(dataServer)) {
            JSONObject track;
            try {
                track = new JSONObject(dataServer);

                resolvedUrl = track.getString("http_mp3_128_url");
            } catch (Exception e) {
                e.printStackTrace();
                resolvedUrl = url;
            }
        }
        return resolvedUrl;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Pending updates are cleared before the seek and one is posted again after it, so only one
     * update chain runs.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            handler.removeCallbacksAndMessages(null);

            int totalDuration = mediaPlayer.getDuration();
            // The target is rounded down to a whole second. Example: progress 50 on a 245300 ms
            // track gives 245300/1000 = 245 s, 0.5 × 245 = 122.5, cast to 122, times 1000 = 122000
            // ms.
            int currentDuration = (int) (((double) seekBar.getProgress()) / 100.0 * (totalDuration / 1000)) * 1000;

            // forward or backward to certain seconds
            mediaPlayer.seekTo(currentDuration);


            // update timer progress again
            handler.postDelayed(new ProgressUpdater(MainTabActivity.this), 1000);
        }

    }


}
