/*
 * Creates a playlist with the typed name and, if a track was given, adds that track to it.
 * doInBackground inserts a row into the playlist_object table. onPreExecute calls showLoading on
 * the current tab's activity, and onPostExecute dismisses its progress dialog and reloads each
 * activity in activeActivities. Exceptions in the insert are printed and swallowed.
 */
package app.media;

import android.content.ContentValues;

final class PlaylistCreateTask implements TaskCallback {
  final MainTabActivity activity;
  final String playlistName;
  final Track track;

  PlaylistCreateTask(MainTabActivity mainTabActivity, String name, Track track) {
    activity = mainTabActivity;
    playlistName = name;
    this.track = track;
  }

  @Override
  public void onPreExecute() {
    ((BaseActivity) activity.getCurrentActivity()).showLoading();

  }

  @Override
  public void onPostExecute() {
    BaseActivity activityObj = (BaseActivity) activity.getCurrentActivity();
    if (activityObj.progressDialog != null) {
      activityObj.progressDialog.dismiss();
    }
    for (BaseActivity baseActivity : MainTabActivity.activeActivities) {
      baseActivity.reload();
    }
  }

  @Override
  public void doInBackground() {
    try {
      final Playlist playlist = new Playlist();
      playlist.name = playlistName;

      MusicDatabase musicDatabase = MusicDatabase.getInstance(activity.getApplicationContext());
      ContentValues values = new ContentValues();
      values.put("playlist_name", playlist.name);
      values.put("playlist_image_url", playlist.imageUrl);
      // The row id returned by the insert becomes playlist.id, which addTrackToPlaylist then uses,
      // so the insert must come first.
      playlist.id = (int) musicDatabase.db.insert("playlist_object", null, values);
      if (track != null)
      {
        MusicDatabase.getInstance(activity.getApplicationContext()).addTrackToPlaylist(track,playlist);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
