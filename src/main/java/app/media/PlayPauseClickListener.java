/*
 * Toggles the shared MediaPlayer between playing and paused from the play button and swaps the
 * icon to match the new state. Nothing happens while the player is null, for example after
 * releasePlayer; exceptions from the player are printed and swallowed.
 */
package app.media;

import android.view.View;

import com.geomancers.givers.glitching.R;

final class PlayPauseClickListener implements View.OnClickListener {
  final MainTabActivity activity;

  PlayPauseClickListener(MainTabActivity mainTabActivity) {
    activity = mainTabActivity;
  }

  @Override
  public void onClick(View v) {
    try {
      if (activity.mediaPlayer != null) {
        if (activity.mediaPlayer.isPlaying()) {
          activity.playButton
              .setBackgroundResource(R.drawable.ic_play_arrow_grey600_36dp);
          activity.mediaPlayer.pause();
        } else {
          activity.playButton
              .setBackgroundResource(R.drawable.ic_pause_grey600_36dp);
          activity.mediaPlayer.start();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
