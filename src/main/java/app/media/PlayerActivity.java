/*
 * Runs the audio player screen over state shared through static fields, its own plus those in
 * PlaylistHelper and StreamService. Controls set songIndex and playStatus, then call
 * startPlayback. startPlayback shows the chosen song and sends StreamService an intent whose
 * action dispatchPlayStatus picks from playStatus. updateProgress polls the service's player every
 * 900 ms while it plays, refreshing the seek bar and time labels and moving to another track near
 * the end. onCreate must run before any static method, because those methods read the views and
 * context it stores.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ci.audioplayer.StreamService;
import com.geomancers.givers.glitching.R;

import java.util.Random;

public
class PlayerActivity extends Activity implements View.OnClickListener
{

	/**
	 * These static views and the context hold the latest created activity's widgets, so the static
	 * methods can update them from anywhere.
	 */
	static              TextView           songBigTitle;
	static              TextView           songArtistTitle;
	static              TextView           songDurationText;
	static              TextView           progressDurationText;
	static              ImageView          repeatButtonStatic;
	static              Context            context;
	static              ImageView          audioCoverBackground;
	static              CircleImageView    profileCenterImage;
	static              ProgressSeekBar    seekBarPlayer;
	public static       ImageView          playButton;
	/**
	 * Created at class initialisation, bound to the looper of the thread that first loads this
	 * class; updateProgress posts its polling runnable here.
	 */
	static              Handler            handler        = new Handler();
	static              Runnable           progressUpdater;
	/**
	 * Track length in milliseconds, fetched from the player only while it is 0 or less.
	 */
	public static       int                duration;
	/**
	 * Command consumed by dispatchPlayStatus: "play_stop", "play_pause", "next", "previous" and
	 * "specific" are matched, and any other value, including the initial empty string, sends a
	 * play action.
	 */
	public static       String             playStatus     = "";
	/**
	 * Index into PlaylistHelper.activePlaylist; onCreate treats -1 as no selection.
	 */
	public static       int                songIndex;
	SeekBar                volumeSeekBar;
	AudioManager           audioManager;
	Button                 playlistButton;
	Button           previousButton;
	Button           nextButton;
	ImageView              shuffleButton;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mneqlja9soh6kg_audioplayer_main_activity);

		// Runs before PlaylistHelper's fields are read below.
		PlaylistHelper.ensurePlaylist(this.getApplicationContext());

		// Stored first, because setSongData and dispatchPlayStatus use this context for image
		// loading and service intents.
		PlayerActivity.context = this;
		PlayerActivity.repeatButtonStatic = findViewById(R.id.chkRepeate);
		shuffleButton = findViewById(R.id.chkShuffle);
		PlayerActivity.songBigTitle = findViewById(R.id.txtSongBigTitle);
		PlayerActivity.songArtistTitle = findViewById(R.id.txtSongArtistTitle);
		PlayerActivity.songDurationText = findViewById(R.id.txtSongDuration);
		PlayerActivity.progressDurationText = findViewById(R.id.txtProgressDuration);
		playlistButton = findViewById(R.id.btnSelectMusicFromPlaylist);
		previousButton = findViewById(R.id.previousBtn);
		nextButton = findViewById(R.id.nextBtn);
		PlayerActivity.playButton = findViewById(R.id.playBtn);
		PlayerActivity.audioCoverBackground = findViewById(R.id.audioCoverBackground);
		PlayerActivity.profileCenterImage = findViewById(R.id.imgProfileCenter);
		seekBarPlayer = findViewById(R.id.seekBarPlayer);
		volumeSeekBar = findViewById(R.id.seekbarVolume);
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// The bar's range equals the music stream's volume steps, so a progress value is used
		// directly as the volume index.
		volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The repeat icon mirrors PlaylistHelper.repeatMode, in the same order that onClick
		// cycles through it.
		if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_ALL) {
			PlayerActivity.repeatButtonStatic.setImageResource(R.drawable.mneqlja9soh6kg_repeate_on);
		}
		else if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_ONE) {
			PlayerActivity.repeatButtonStatic.setImageResource(R.drawable.mneqlja9soh6kg_repeate_one);
		}
		else {
			PlayerActivity.repeatButtonStatic.setImageResource(R.drawable.mneqlja9soh6kg_repeateoff);
		}

		if (PlaylistHelper.shuffle) {
			shuffleButton.setImageResource(R.drawable.mneqlja9soh6kg_shuffle_on);
		}
		else {
			shuffleButton.setImageResource(R.drawable.mneqlja9soh6kg_shuffle_off);
		}
		// The selected index counts only when it lies inside the loaded playlist. If the service
		// has no current song, the else branch only shows the song and starts nothing.
		if (PlayerActivity.songIndex != -1 && PlaylistHelper.activePlaylist != null && PlayerActivity.songIndex < PlaylistHelper.activePlaylist.size()) {
			// The selected song differs from the one in the service
			if (StreamService.currentSong != null &&
					StreamService.currentSong.id != PlaylistHelper.activePlaylist.get(PlayerActivity.songIndex).id) {
				StreamService.playbackState = StreamService.PlaybackState.Retrieving;
				PlayerActivity.playStatus = "specific";
				PlayerActivity.startPlayback();
			}
			else {
				PlayerActivity.setSongData(PlaylistHelper.activePlaylist.get(PlayerActivity.songIndex));
			}
		}

		// The button always starts with the statusPlay icon; updateProgress switches it once the
		// player is found playing.
		PlayerActivity.updatePlayButton(PlayerActivity.playButton, StreamService.statusPlay);
		if (PlaylistHelper.activePlaylist == null || PlaylistHelper.activePlaylist.size() <= 0) {
			// The task reads the playlist off the main thread and then shows the first track,
			// resetting songIndex to 0.
			new LoadPlaylistTask().execute();
		}
		playlistButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		PlayerActivity.playButton.setOnClickListener(this);

		PlayerActivity.repeatButtonStatic.setOnClickListener(this);
		shuffleButton.setOnClickListener(this);

		PlayerActivity.seekBarPlayer.setOnSeekBarChangeListener(new ProgressSeekBar.OnProgressChangeListener()
		{

			@Override
			public void
			onStopTrackingTouch(final ProgressSeekBar seekBar) {
				System.out.println("onStopTrackingTouch:" + Math.round(seekBar.position * seekBar.range / seekBar.total));

				// The rounded seek value is used as a percentage of duration, and duration is
				// divided by 100 first in integer math; for 215,450 ms at 50 this gives 2154 * 50
				// = 107,700 ms.
				final int currentPos = PlayerActivity.duration / 100 * Math.round(seekBar.position * seekBar.range / seekBar.total);
				if (StreamService.player != null) {
					StreamService.player.seekTo(currentPos);
				}
			}

		});
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override public void
			onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This also fires when onKeyDown sets the bar's progress, which writes the volume
				// the key already set back again; flag 0 shows no system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				System.out.println("Volume " + progress);
			}

			@Override public void
			onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override public void
			onStopTrackingTouch(SeekBar seekBar) {
			}
		});

	}

	@Override protected void
	onResume() {
		super.onResume();
		// The service is told the activity is in front before the update request; onKeyDown sets
		// the flag back to true when leaving while playing.
		StreamService.showNotification = false;
		this.startService(new Intent(StreamService.actionUpdate));

	}

	public static void
	playPrevious() {
		// At index 0 nothing happens; there is no wrap to the last track.
		if (PlayerActivity.songIndex > 0) {
			PlayerActivity.songIndex -= 1;
			PlayerActivity.playStatus = "previous";
			StreamService.playbackState = StreamService.PlaybackState.Retrieving;
			PlayerActivity.startPlayback();
		}
	}

	public static void
	playNext() {
		if (PlaylistHelper.activePlaylist != null && PlayerActivity.songIndex < PlaylistHelper.activePlaylist.size()) {
			// Shuffle applies only in REPEAT_OFF. It picks any index in [0, size), which can be
			// the current track again; the limit floor keeps nextInt's argument positive.
			if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_OFF && PlaylistHelper.shuffle) {

				final Random ran = new Random();
				int limit = PlaylistHelper.activePlaylist.size();
				if (limit <= 0) {
					limit = 1;
				}
				final int random = ran.nextInt(limit);
				PlayerActivity.songIndex = random;

			}
			else if (PlayerActivity.songIndex != PlaylistHelper.activePlaylist.size() - 1 || PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_ALL) {
				PlayerActivity.songIndex += 1;
			}
			else {
				// At the last track without REPEAT_ALL, nothing changes and no intent is sent.
				return;
			}
			StreamService.playbackState = StreamService.PlaybackState.Retrieving;
			PlayerActivity.playStatus = "next";
			PlayerActivity.startPlayback();

		}
	}

	public static void
	setSongData(final SongItem songItem) {
		if (songItem != null) {
			PlayerActivity.songBigTitle.setText(songItem.title);
			PlayerActivity.songArtistTitle.setText(songItem.artist);
			// An empty artwork URL loads the blank-art drawable into both image views, so no
			// network load is attempted.
			if (songItem.artworkUrl.equals("")) {
				ImageLoader.with(PlayerActivity.context).load(R.drawable.mneqlja9soh6kg_blankart)
						.placeholder(R.drawable.mneqlja9soh6kg_blankart).into(PlayerActivity.audioCoverBackground);

				ImageLoader.with(PlayerActivity.context).load(R.drawable.mneqlja9soh6kg_blankart)
						.placeholder(R.drawable.mneqlja9soh6kg_blankart).into(PlayerActivity.profileCenterImage);
			}
			else {
				ImageLoader.with(PlayerActivity.context).load(songItem.artworkUrl).placeholder(R.drawable.mneqlja9soh6kg_blankart)
						.into(PlayerActivity.audioCoverBackground);

				ImageLoader.with(PlayerActivity.context).load(songItem.artworkUrl).placeholder(R.drawable.mneqlja9soh6kg_blankart)
						.into(PlayerActivity.profileCenterImage);
			}
			// The service learns the new song after the views are set and before
			// dispatchPlayStatus sends its intent.
			StreamService.setCurrentSong(songItem);
		}
		else {
			System.out.println("Song Item is Null setSongDataToPlayer");
		}

	}

	/** Start music playback from the song index. */
	public static void
	startPlayback() {
		if (PlaylistHelper.activePlaylist == null) {	// playlist is null, so return
			return;
		}
		if (PlaylistHelper.activePlaylist.size() > 0) {
			// An out-of-range index ends here in REPEAT_OFF; in either repeat state it restarts
			// from the first track.
			if (PlayerActivity.songIndex < 0 || PlayerActivity.songIndex >= PlaylistHelper.activePlaylist.size()) {
				if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_OFF) {
					return;
				}
				PlayerActivity.songIndex = 0;
			}
			System.out.println("SIZE OF PLAY LIST :" + PlaylistHelper.activePlaylist.size());
			// The song is registered before dispatch, so the service's current song already
			// matches the intent it receives.
			PlayerActivity.setSongData(PlaylistHelper.activePlaylist.get(PlayerActivity.songIndex));

			PlayerActivity.dispatchPlayStatus();

		}
	}

	private static void
	dispatchPlayStatus() {
		System.out.println("Play Status " + PlayerActivity.playStatus);
		// "play_stop" toggles: a playing player is stopped; a missing or idle one is told to play.
		if (PlayerActivity.playStatus.equals("play_stop")) {
			if (StreamService.player != null && StreamService.player.isPlaying()) {
				PlayerActivity.context.startService(new Intent(StreamService.actionStop));
			}
			else {
				PlayerActivity.context.startService(new Intent(StreamService.actionPlay));
			}
		}
		else if (PlayerActivity.playStatus.equals("play_pause")) {
			PlayerActivity.context.startService(new Intent(StreamService.actionPause));
		}
		else if (PlayerActivity.playStatus.equals("next") || PlayerActivity.playStatus.equals("previous")) {
			// next and previous send actionNext only while something is playing; otherwise only
			// the displayed song and the service's current song change.
			if (StreamService.player != null && StreamService.player.isPlaying()) {
				PlayerActivity.context.startService(new Intent(StreamService.actionNext));
				System.out.println("Next Previous Specific");
			}
		}
		else if (PlayerActivity.playStatus.equals("specific")) {
			// "specific" always sends actionNext, whether or not the player is playing.
			PlayerActivity.context.startService(new Intent(StreamService.actionNext));
			System.out.println("Play Specific");
		}
		else {
			PlayerActivity.context.startService(new Intent(StreamService.actionPlay));
		}
	}

	@Override public void
	onClick(final View view) {

		final int id = view.getId();
		if (id == R.id.btnSelectMusicFromPlaylist) {
			// The player screen finishes after opening the playlist screen, so going back does not
			// return to this instance.
			startActivity(new Intent(this, PlaylistActivity.class));
			overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
			this.finish();
		}
		else if (id == R.id.previousBtn) {
			if (PlayerActivity.songIndex > 0) {
				PlayerActivity.songIndex -= 1;
				PlayerActivity.playStatus = "previous";
				StreamService.playbackState = StreamService.PlaybackState.Retrieving;
				PlayerActivity.startPlayback();
			}
		}
		else if (id == R.id.nextBtn) {
			PlayerActivity.playNext();
		}
		else if (id == R.id.playBtn) {
			// If a player exists and its current song is the selected track, the button pauses it.
			// In every other case, including an invalid index or an empty playlist, "play_stop"
			// toggles play and stop.
			if (PlaylistHelper.activePlaylist != null && PlayerActivity.songIndex >= 0
					&& PlayerActivity.songIndex <= PlaylistHelper.activePlaylist.size() - 1) {
				if (StreamService.player != null && StreamService.currentSong != null &&
						StreamService.currentSong.id == PlaylistHelper.activePlaylist.get(PlayerActivity.songIndex).id) {
					PlayerActivity.playStatus = "play_pause";
				}
				else {
					PlayerActivity.playStatus = "play_stop";
				}
			}
			else {
				PlayerActivity.playStatus = "play_stop";
			}
			PlayerActivity.startPlayback();
		}
		else if (id == R.id.chkRepeate) {
			// The repeat button cycles OFF to ALL to ONE and back to OFF. Entering ALL or ONE also
			// clears shuffle, since shuffle only takes effect in REPEAT_OFF.
			if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_OFF) {
				PlaylistHelper.repeatMode = PlaylistHelper.REPEAT_ALL;
				PlayerActivity.repeatButtonStatic.setImageResource(R.drawable.mneqlja9soh6kg_repeate_on);
				System.out.println("REpeate state One");
				PlaylistHelper.shuffle = false;
				shuffleButton.setImageResource(R.drawable.mneqlja9soh6kg_shuffle_off);
			}
			else if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_ALL) {
				PlaylistHelper.repeatMode = PlaylistHelper.REPEAT_ONE;
				PlayerActivity.repeatButtonStatic.setImageResource(R.drawable.mneqlja9soh6kg_repeate_one);
				System.out.println("Repeate State two ");
				PlaylistHelper.shuffle = false;
				shuffleButton.setImageResource(R.drawable.mneqlja9soh6kg_shuffle_off);
			}
			else {
				PlaylistHelper.repeatMode = PlaylistHelper.REPEAT_OFF;
				PlayerActivity.repeatButtonStatic.setImageResource(R.drawable.mneqlja9soh6kg_repeateoff);
				// Leaving REPEAT_ONE clears the looping that updateProgress turns on for that
				// mode.
				if (StreamService.player != null) {
					StreamService.player.setLooping(false);
				}
				System.out.println("Repeate State Default");
			}
		}
		else if (id == R.id.chkShuffle) {

			// Shuffle only flips PlaylistHelper.shuffle. playNext and updateProgress use it only
			// while the repeat state is REPEAT_OFF.
			if (PlaylistHelper.shuffle) {
				PlaylistHelper.shuffle = false;
				shuffleButton.setImageResource(R.drawable.mneqlja9soh6kg_shuffle_off);
			}
			else {
				PlaylistHelper.shuffle = true;
				shuffleButton.setImageResource(R.drawable.mneqlja9soh6kg_shuffle_on);
			}

		}
	}

	public static void
	updatePlayButton(final ImageView button, final String state) {
		if (button != null) {
			// Strings are compared by reference, so only StreamService's own status objects match;
			// any other string leaves the background unchanged. Stop and pause both show the pause
			// drawable.
			if (state == StreamService.statusPlay) {
				button.setBackgroundResource(R.drawable.mneqlja9soh6kg_play);
			}
			else if (state == StreamService.statusStop) {
				button.setBackgroundResource(R.drawable.mneqlja9soh6kg_pause);
			}
			else if (state == StreamService.statusPause) {
				button.setBackgroundResource(R.drawable.mneqlja9soh6kg_pause);
			}
		}
	}

	/**
	 * Update timer on seekBar.
	 */
	public static void
	updateProgress() {

		if (StreamService.player != null) {
			// The length is read only once the player is playing, so a value is taken from a
			// started track.
			if (PlayerActivity.duration <= 0 && StreamService.player.isPlaying()) {
				PlayerActivity.duration = StreamService.player.getDuration();
			}
			int progress = 0;
			if (StreamService.player != null) {
				// Calculating progress percentage
				progress = (int) (StreamService.player.getCurrentPosition() / (float)
						PlayerActivity.duration * 100);
			}
			// Displaying Total Duration time
			PlayerActivity.songDurationText.setText(PlayerActivity.formatTime(PlayerActivity.duration));
			// Displaying time completed playing
			PlayerActivity.progressDurationText.setText(PlayerActivity.formatTime(StreamService.player.getCurrentPosition()));

			// Song is almost over
			if (progress >= 98) {
				PlayerActivity.updatePlayButton(PlayerActivity.playButton, StreamService.statusPlay);
				if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_OFF && !PlaylistHelper.shuffle) {
					PlayerActivity.playNext();
				}
				else if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_ONE) {
					if (StreamService.player != null) {
						StreamService.player.setLooping(true);
						System.out.println("Repeate State Two looping Song");
					}
				}
				else if (PlaylistHelper.repeatMode == PlaylistHelper.REPEAT_OFF && PlaylistHelper.shuffle) {
					final Random ran = new Random();
					int limit = PlaylistHelper.activePlaylist.size();
					if (limit <= 0) {
						limit = 1;
					}
					final int random = ran.nextInt(limit);

					StreamService.playbackState = StreamService.PlaybackState.Retrieving;
					PlayerActivity.playStatus = "specific";
					// The random index can equal the current one; "specific" makes
					// dispatchPlayStatus send actionNext anyway.
					PlayerActivity.songIndex = random;
					PlayerActivity.startPlayback();
				}
				else {
					PlayerActivity.playNext();
				}

			}
			seekBarPlayer.setProgress(progress);
			// Polling continues only while the player is playing; each round posts a new runnable
			// that calls this method again.
			if (StreamService.player.isPlaying()) {
				PlayerActivity.updatePlayButton(PlayerActivity.playButton, StreamService.statusPause);
				PlayerActivity.progressUpdater = new Runnable()
				{

					@Override public void
					run() {
						PlayerActivity.updateProgress();
					}

				};
				// Running this again after 900 milliseconds
				PlayerActivity.handler.postDelayed(PlayerActivity.progressUpdater, 900);
			}
			else if (StreamService.playbackState != StreamService.PlaybackState.Paused) {
				seekBarPlayer.setProgress(0);
				PlayerActivity.updatePlayButton(PlayerActivity.playButton, StreamService.statusPlay);
			}

		}
	}

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 */
	public static String
	formatTime(final int milliSeconds) {
		String finalTimerString = "";
		final long secondsInMilli = 1000;
		final long minutesInMilli = secondsInMilli * 60;
		final long hoursInMilli = minutesInMilli * 60;
		long elapsedHours;
		long elapsedMinutes;
		long elapsedSeconds;

		// Hours wrap at 24, and the hours field appears only when it is nonzero: 3,725,000 ms
		// gives "1:02:05", and 125,000 ms gives "02:05".
		elapsedHours = milliSeconds / hoursInMilli % 24;
		elapsedMinutes = milliSeconds % hoursInMilli / minutesInMilli;
		elapsedSeconds = milliSeconds % hoursInMilli % minutesInMilli / secondsInMilli;

		// Prepending 0 to seconds if less than 10
		finalTimerString = elapsedHours > 0 ? String.format("%d:%02d:%02d", elapsedHours, elapsedMinutes,
				elapsedSeconds) : String.format("%02d:%02d", elapsedMinutes, elapsedSeconds);

		return finalTimerString;
	}

	@Override public boolean
	onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				// When leaving while music plays, the service is told to show its notification
				// before the activity finishes. Returning true keeps the default back handling
				// from running as well.
				if (StreamService.player != null && StreamService.player.isPlaying()) {
					StreamService.showNotification = true;
					this.startService(new Intent(StreamService.actionUpdate));
				}
				finish();
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP: {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
				// Setting the bar from the stream's new volume keeps the slider in step with the
				// hardware keys.
				volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				return true;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
				volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				return true;
			}

			default:
				break;
		}
		// Returning false for other keys lets the system handle them.
		return false;
	}

	/* Background task that loads the playlist tracks */
	class LoadPlaylistTask extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Loads the tracks of the playlist
		 **/
		@Override protected Void
		doInBackground(Void... args) {
			try {
				// Runs off the main thread. On any exception activePlaylist keeps its previous
				// value.
				PlaylistHelper.activePlaylist = PlaylistDao.loadTracks(getApplicationContext(), PlaylistHelper.playlistId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Shows the first loaded song in the player
		 **/
		@Override protected void
		onPostExecute(Void result) {
			super.onPostExecute(result);
			if (PlaylistHelper.activePlaylist != null && PlaylistHelper.activePlaylist.size() > 0) {
				PlayerActivity.songIndex = 0;
				PlayerActivity.setSongData(PlaylistHelper.activePlaylist.get(0));
			}
		}

	}

	@Override public void
	onBackPressed() {
		super.onBackPressed();
	}

}
