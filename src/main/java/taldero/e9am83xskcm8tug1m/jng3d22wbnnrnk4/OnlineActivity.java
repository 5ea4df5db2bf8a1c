/*
 * Shows online track search results in a list that loads more pages as you scroll. Every search
 * goes through loadTracks. A search can come from the saved last query or a search intent at
 * creation, from onNewIntent, or from the search view's listeners. loadTracks runs the search on a
 * BackgroundTask, then either replaces the tracks list or appends to it. Reaching the list's end
 * starts another load of the saved last query, and lastScrollEnd stops one end position from
 * starting two loads. The activity adds itself to MainTabActivity.activeActivities and casts its
 * parent to MainTabActivity for the player, menus and dialogs.
 */
package taldero.e9am83xskcm8tug1m.jng3d22wbnnrnk4;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;

import app.media.AppInitializer;
import app.media.CachedImageLoader;
import app.media.AppUtils;
import app.media.BackgroundTask;
import app.media.BaseActivity;
import app.media.DisplayOptions;
import app.media.MainTabActivity;
import app.media.TrackSearchSources;
import app.media.StringUtils;
import app.media.TaskCallback;
import app.media.Track;
import app.media.TrackAdapter;
import app.media.ViewUtils;

public class OnlineActivity extends BaseActivity {
    public static final String TAG = OnlineActivity.class.getSimpleName();
    /**
     * The footer shows this text when a load returns no results, and the footer spinner is hidden
     * at the same time.
     */
    private String noMoreDataMessage = "No More Data";
    private String loadingMessage = "Loading...";
    private DisplayOptions artworkOptions;
    private DisplayOptions avatarOptions;
    private TrackAdapter adapter;
    private TextView noResultView;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    private ListView trackList;
    SearchView searchView;
    /**
     * Backs the adapter. A replacing search swaps it out, paging appends to it, and
     * TrackActionListener passes it as the play queue.
     */
    ArrayList<Track> tracks;
    /**
     * SuggestionClickListener reads this by the clicked position.
     */
    ArrayList<String> suggestions;
    private MatrixCursor cursor;
    private View footerView;
    /**
     * Item count at which the last page load was started. A replacing search resets it to 0 so
     * that the new list can page again.
     */
    private int lastScrollEnd;
    private BackgroundTask searchTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The footer is added to the list before any adapter is set, which older ListView versions
        // require for footers.
        footerView = getLayoutInflater().inflate(R.layout.loading, null);
        loadingText = footerView.findViewById(R.id.tv_loading);
        loadingProgress = footerView.findViewById(R.id.progress_id);
        trackList = (ListView) findViewById(R.id.list_tracks);
        trackList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the footer as an item. For example, first 10 plus visible 5 gives 15;
                // with a total of 15 the end is visible.
                int lastItem = firstVisibleItem + visibleItemCount;

                // Load the next page once the end of the list is reached
                if (lastItem == totalItemCount) {

                    // onScroll fires many times while the end stays on screen. Comparing with
                    // lastScrollEnd starts only one load per end position. Nothing pages until a
                    // search has produced tracks.
                    if (tracks != null && tracks.size() > 0 && lastScrollEnd != lastItem) {
                        // loadTracks only tests the offset against zero, so any value above zero
                        // keeps the sources' paging state. With 20 tracks this gives 21.
                        int newOffset = tracks.size() + 1;
                        lastScrollEnd = lastItem;
                        String lastQuery = AppInitializer.getLastQuery(OnlineActivity.this);
                        // Silent, so no progress dialog is shown, and not replacing, so the
                        // results are appended.
                        loadTracks(true, lastQuery, false, newOffset);
                    }
                }
            }
        });
        trackList.addFooterView(footerView);

        noResultView = (TextView) findViewById(R.id.tv_no_result);
        noResultView.setTypeface(regularFont);
        // Artwork and avatar images get separate placeholder drawables, and both options are
        // passed to each new TrackAdapter.
        artworkOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setLoadingImage(R.drawable.music_note)
                .cacheInMemory()
                .cacheOnDisk()
                .resetViewBeforeLoading()
                .considerExif()
                .build();
        avatarOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setLoadingImage(R.drawable.ic_account_circle_grey)
                .cacheInMemory()
                .cacheOnDisk()
                .resetViewBeforeLoading()
                .considerExif()
                .build();

        // The saved query is written only after a search that returned results; a search intent's
        // query is searched in its place.
        String lastQuery = AppInitializer.getLastQuery(OnlineActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (!StringUtils.isEmpty(query)) {
                    lastQuery = StringUtils.normalizeQuery(query);
                }
            }
        }
        // The first load replaces the list and uses offset 0, which resets the paging state of
        // every source.
        loadTracks(false, lastQuery, true, 0);

        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setSubmitButtonEnabled(true);
        // The hint is wrapped in an HTML font tag so that it renders in white.
        searchView.setQueryHint(Html.fromHtml("<font color = " + "#ffffff" + ">" + getResources().getString(R.string.hint_main_search) + "</font>"));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnSuggestionListener(new SuggestionClickListener(this));
        MainTabActivity.activeActivities.add(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (!StringUtils.isEmpty(query)) {
                    loadTracks(false, StringUtils.normalizeQuery(query), true, 0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared image cache and releases the parent's player before closing the
        // cursor.
        CachedImageLoader.getInstance().clear();
        ((MainTabActivity) getParent()).releasePlayer();

        // A failure while closing the cursor is only printed, so destruction always completes.
        try {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes in place each track whose artist and title match the "dmca_blacklist" string list.
     * After a removal, --i followed by i++ keeps the index on the element that moved into the
     * freed slot. For example, removing index 2 checks the new element at 2 next.
     */
    public static void filterBlacklisted(Context context, ArrayList<Track> tracks) {
        ArrayList<String> blacklist = AppUtils.getStringList(context, "dmca_blacklist");
        int i = 0;
        while (i < tracks.size()) {
            Track track = tracks.get(i);
            if (AppUtils.isBlacklisted(blacklist, track.artist, track.title)) {
                tracks.remove(i);
                --i;
            }
            i++;
        }
    }

    /**
     * silent skips showLoading, replace swaps the list instead of appending, and offset 0 resets
     * all source paging. When offline it shows a toast and starts no task; the no-result view
     * appears only if no adapter exists yet.
     */
    final void loadTracks(final boolean silent, final String query, final boolean replace, final int offset) {
        if (!ViewUtils.isOnline(this)) {
            Toast toast = Toast.makeText(this, getString(R.string.info_lose_internet), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            if (adapter == null)
                noResultView.setVisibility(View.VISIBLE);
            return;
        }

        searchTask = new BackgroundTask(new TaskCallback() {
            // Set on the background thread and read in onPostExecute. It stays null if the search
            // throws before it is assigned.
            private ArrayList<Track> results;

            @Override
            public void onPreExecute() {
                if (!silent)
                    showLoading();
            }

            @Override
            public void doInBackground() {
                try {
                    // A new search resets the paging state of every source
                    if (offset == 0) {
                        // Each source entry's offset and count, plus the shared total, return to
                        // zero, so the next search call starts from the first page.
                        TrackSearchSources sInstance = TrackSearchSources.getInstance(OnlineActivity.this.getApplicationContext());
                        for (int f = 0; f < sInstance.entries.size(); f++) {
                            sInstance.entries.get(f).offset = 0;
                            sInstance.entries.get(f).count = 0;
                        }
                        sInstance.total = 0;
                    }

                    // Blocked queries wait and then yield no results
                    if (AppUtils.isDmcaBlocked(OnlineActivity.this.getApplicationContext(), query.replaceAll("\\+", " "))) {
                        try {
                            Thread.sleep(4000L);

                        } catch (InterruptedException localInterruptedException) {
                        }
                        results = new ArrayList<Track>();

                    } else {
                        // The query is the only argument here, so which page comes back depends on
                        // the paging state held in the shared instance.
                        results = TrackSearchSources.getInstance(OnlineActivity.this.getApplicationContext()).search(query);
                        filterBlacklisted(getApplicationContext(), results);
                    }
                    // The query is saved only when results were found, so the next launch restores
                    // the last search that returned results.
                    if (results != null && results.size() > 0) {
                        AppInitializer.saveLastQuery(OnlineActivity.this, query);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                // Dismisses the dialog that showLoading may have shown. Silent loads never show
                // one.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (searchView != null) {
                    searchView.clearFocus();
                    ViewUtils.hideKeyboard(OnlineActivity.this, searchView);

                }
                if (results != null && results.size() > 0) {

                    // A page with no results hides the spinner, so it is restored once results
                    // arrive again.
                    if (loadingProgress.getVisibility() == View.GONE) {
                        loadingProgress.setVisibility(View.VISIBLE);
                        loadingText.setText(loadingMessage);
                    }
                    if (replace) {
                        // The adapter is detached before the old list is cleared and replaced.
                        trackList.setAdapter(null);
                        if (tracks != null) {
                            tracks.clear();
                            tracks = null;
                        }
                        tracks = results;
                        // A new list pages again from its own end.
                        lastScrollEnd = 0;
                        if (tracks != null && tracks.size() > 0) {
                            noResultView.setVisibility(View.GONE);
                            trackList.setVisibility(View.VISIBLE);
                            adapter = new TrackAdapter(OnlineActivity.this, tracks, context, imageLoader, artworkOptions, avatarOptions);
                            trackList.setAdapter(adapter);
                            adapter.listener = new TrackActionListener(OnlineActivity.this);
                        } else {
                            noResultView.setVisibility(View.VISIBLE);
                        }


                        if (searchView != null) {
                            // Keeps the search view expanded, then drops focus and hides the
                            // keyboard.
                            searchView.onActionViewExpanded();
                            if (searchView != null) {
                                searchView.clearFocus();
                                ViewUtils.hideKeyboard(OnlineActivity.this, searchView);
                            }
                        }

                    } else {
                        // Appends the new page, then hands the whole list to the adapter.
                        tracks.addAll(results);
                        Log.v(OnlineActivity.class.getName(), " setDownInfo >>> mListNewTrackObjects size = " + results.size()
                                + "  mListTrackObjects size = " +
                                tracks.size());

                        adapter.addTracks(tracks);

                        if (searchView != null) {
                            searchView.onActionViewExpanded();
                            if (searchView != null) {
                                searchView.clearFocus();
                                ViewUtils.hideKeyboard(OnlineActivity.this, searchView);
                            }
                        }
                    }
                } else {
                    // With no results, or after a failure, the current list stays as it is, even
                    // for a replacing search. Only the footer changes to the no-more-data state.
                    loadingText.setText(noMoreDataMessage);
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        });
        searchTask.execute();
    }

    @Override
    public final void onDataReady() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first tries to hide the parent's player. The default back handling runs only when
        // no player was showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainTabActivity parentActivity = ((MainTabActivity) getParent());
            return parentActivity.hidePlayerIfShowing() || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
