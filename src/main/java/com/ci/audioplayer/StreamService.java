/*
 * Plays one song at a time in a background service through a single static MediaPlayer, driven by
 * action strings that arrive in onStartCommand. Play, next and a restart release any old player,
 * build a new one and prepare the source asynchronously. onPrepared then starts playback, takes a
 * screen-dim wake lock, registers a call listener that pauses on ringing, and posts the
 * notification with id 13, whose buttons send intents to NotificationService. The static fields
 * player, currentSong, playbackState, wakeLock and showNotification are shared with PlayerActivity
 * and NotificationService. The song played is whatever currentSong holds when prepareSource runs,
 * so setCurrentSong has to fill it before a play action.
 */
package com.ci.audioplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.IOException;

import app.media.ImageLoader;
import app.media.PlayerActivity;
import com.geomancers.givers.glitching.R;
import app.media.SongItem;

/**
 * service class for Playing Audio in background using Media player class
 */
@SuppressLint("NewApi")
public class StreamService extends Service implements OnCompletionListener,
		OnPreparedListener, OnErrorListener, OnBufferingUpdateListener {

	/** Instance for Audio Sevice */
	static StreamService instance = null;

	/** ACTION_PLAY action to Play Music */
	public static String actionPlay = "com.ci.audioplayer.action.PLAY";

	/** ACTION_PAUSE action to Pause Music */
	public static String actionPause = "com.ci.audioplayer.action.PAUSE";

	/** ACTION_STOP action to stop playing Music */
	public static String actionStop = "com.ci.audioplayer.action.STOP";

	/** ACTION_NEXT action to play Next Music */
	public static String actionNext = "com.ci.audioplayer.action.NEXT";

	/** ACTION_PREVIOUS action to play previous Music */
	static String actionPrevious = "com.ci.audioplayer.action.PREVIOUS";

	/** ACTION_UPDATE action to update the notification */
	public static String actionUpdate = "com.ci.audioplayer.action.UPDATE";

	/** MediaPlayer for Audio Playing */
	public static MediaPlayer player;

	/** Empty string */
	private static String emptyString = "";

	/** Current playing song info */
	public static SongItem currentSong = new SongItem();

	/** Call State */
	TelephonyManager telephonyManager;

	/** Wake lock held while playing music */
	public static WakeLock wakeLock;

	/**
	 * Enum for play State for playing Buffering, playing, pause States of Music
	 *
	 */
	public static enum PlaybackState {
		/**
		 * Retrieving is the starting state, and Preparing lasts from prepareSource until
		 * onPrepared.
		 */
		Retrieving, Stopped, Preparing, Playing, Paused
	};

	/**
	 * Because the state starts as Retrieving, a pause action sent before any play falls into the
	 * restart branch of handleAction and begins playback.
	 */
	public static PlaybackState playbackState = PlaybackState.Retrieving;
	private RemoteViews smallRemoteViews;
	private RemoteViews largeRemoteViews;
	/**
	 * statusPlay is passed to the button when playback pauses, stops or a call rings, and
	 * statusStop when it starts or resumes.
	 */
	public static String statusPlay = "play";
	public static String statusStop = "stop";
	public static String statusPause = "pause";

	/**
	 * Updates the given play button to the given status.
	 */
	public static void updatePlayButton(ImageView playButton, String status) {
		PlayerActivity.updatePlayButton(playButton, status);
	}

	/**
	 * The last action is kept so onError can run it again, once, on a fresh player.
	 */
	String currentAction;
	/**
	 * Holds the last built notification; updateNotificationPlayState hands it to ImageLoader along
	 * with the stored views, so it stays null until updateNotification has run with
	 * showNotification set.
	 */
	private Notification notification;
	/**
	 * Checked by the update action, updateNotification and updateNotificationPlayState; while it
	 * is false, no notification is built or changed.
	 */
	public static boolean showNotification;
	Handler handler = new Handler();
	private String logTag = "Notification Player";

	@Override
	public void onCreate() {
		// Keep a reference to this service
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers no intent
		if (intent == null) {
			return START_STICKY;
		}

		// Get current action
		currentAction = intent.getAction();

		// handle current action
		if (currentAction != null) {
			handleAction(currentAction);
		}

		return START_STICKY;
	}

	/**
	 * Handles update, play, stop, pause and next; any other string, actionPrevious included,
	 * matches no branch and does nothing.
	 */
	private void handleAction(String currentAction) {

		if (currentAction.equals(actionUpdate)) {

			// Update Notification
			if (showNotification)
				updateNotification();
			else {
				// Remove the notification if it is turned off.
				System.out.println("Notification go to idle state");
				NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				// Uses the same id 13 that updateNotification posts with, so this removes that
				// notification.
				notificationManager.cancel(13);
			}

		} else if (currentAction.equals(actionPlay)) {
			// Play Playlist
			System.out.println("ACTION_ PLAY Service");
			createPlayer();
			// prepareSource works on the static player, so createPlayer must build it first; the
			// async preparation finishes in onPrepared, which starts the sound.
			prepareSource();

		} else if (currentAction.equals(actionStop)) {

			// Stop playback
			System.out.println("ACTION_STOP Service");
			// Stop acts only on a player that is playing, so a paused player is left as it is.
			if (player != null) {
				if (player.isPlaying()) {
					stopPlayback();
				}
			}
		} else if (currentAction.equals(actionPause)) {

			// Resume or Pause depending on playback state.
			if (playbackState.equals(PlaybackState.Paused)) {
				System.out.println("Music start");
				resumePlayback();
			} else if (playbackState.equals(PlaybackState.Playing)) {
				System.out.println("Music Pause");
				pausePlayback();
			} else {
				// Reached from Retrieving, Stopped or Preparing, where there is nothing to pause
				// or resume, so a new player is built and prepared.
				System.out.println("music is restarted");
				createPlayer();
				prepareSource();
			}

		} else if (currentAction.equals(actionNext)) {

			// Go to next playlist
			createPlayer();
			prepareSource();
		}
	}

	/**
	 * Copies each field into the existing static object instead of replacing the reference, so any
	 * code holding StreamService.currentSong sees the new values.
	 */
	public static void setCurrentSong(SongItem currentSong) {
		StreamService.currentSong.id = currentSong.id;
		StreamService.currentSong.title = currentSong.title;
		StreamService.currentSong.artist = currentSong.artist;
		StreamService.currentSong.artworkUrl = currentSong.artworkUrl;
		StreamService.currentSong.album = currentSong.album;
		StreamService.currentSong.selected = currentSong.selected;
	}

	/**
	 * Releases the previous player before replacing it. This service is registered as all four
	 * listeners, so the prepared, completion, error and buffering events of each new player reach
	 * its methods.
	 */
	private void createPlayer() {

		if (player != null) {
			player.release();
		}

		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	private static void prepareSource() {

		try {
			// reset returns the player to the idle state, where setDataSource is allowed.
			player.reset();

			// The album field is used as the data source; when it is empty, no source is set
			// before prepareAsync.
			if (!currentSong.album.equals("")) {
				System.out.println(currentSong.album);
				player.setDataSource(currentSong.album);
			}
		} catch (IllegalArgumentException e1) {

		} catch (IllegalStateException e1) {

		} catch (IOException e1) {

		}

		try {
			player.prepareAsync();
		} catch (IllegalStateException ex) {

		}

		// prepareAsync returns at once, so Preparing stays in place until onPrepared sets Playing.
		playbackState = PlaybackState.Preparing;
	}

	/**
	 * Undoes what onPrepared set up: removes the call listener, releases and nulls the player,
	 * releases the wake lock and cancels notification 13.
	 */
	public void onDestroy() {
		System.out.println("service is destroy");
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (player != null) {
			player.release();
			player = null;
		}

		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}

		System.out.println("Notification go to idle state");
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(13);
	}

	public void onCompletion(MediaPlayer mp) {
		// Only the wake lock is released here; playbackState is left unchanged and no next song is
		// started.
		releaseWakeLock();
	}

	/** Releases the wake lock taken in onPrepared, if it is still held. */
	private static void releaseWakeLock() {
		// The isHeld check lets pause, stop, completion and onPrepared all call this in any order
		// without releasing the same lock twice.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public void onPrepared(MediaPlayer mp) {

		// Listen for incoming calls
		telephonyManager = (TelephonyManager) instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		// While this listener is registered, a ringing call pauses playback; onDestroy removes it.
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// Acquire a screen dim wake lock while music is playing, in place of the previous song's.
		releaseWakeLock();
		// Without the release just above, overwriting the field would leave the old lock held with
		// no reference to it.
		PowerManager powerManager = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				instance.getResources().getString(R.string.app_name));
		wakeLock.acquire();

		// Start Music
		player.start();
		// Set before updateNotification, so the notification shows the pause icon.
		playbackState = PlaybackState.Playing;

		// Update Notification
		updateNotification();

		// getDuration gives milliseconds; the value is stored on PlayerActivity for the player
		// screen and for formatTime in the large notification.
		PlayerActivity.duration = player.getDuration();

		System.out.println("Song Duration =" + PlayerActivity.duration);

		PlayerActivity.updatePlayButton(PlayerActivity.playButton, statusStop);

		// Start updating progress
		PlayerActivity.updateProgress();
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Only ringing is handled: the button goes to play and pausePlayback runs, which does
			// nothing unless the state is Playing. Other call states, including the end of a call,
			// leave playback paused.
			case TelephonyManager.CALL_STATE_RINGING:
				try {
					updatePlayButton(PlayerActivity.playButton, statusPlay);
					pausePlayback();
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		player.release();
		// Repeats the last handled action once, which for play, next or a restart builds and
		// prepares a new player; an error in that retry stops playback.
		String action = currentAction;
		// Cleared before the replay, so an error raised during the retried action finds null and
		// takes the stop branch.
		currentAction = null;
		if (action != null) {
			handleAction(action);
		} else {
			// Nulled after release, as in stopPlayback, so later null checks see that no player
			// exists.
			player = null;
			playbackState = PlaybackState.Stopped;
		}
		return false;
	}

	/**
	 * Pause Playing music if playing
	 */
	public final void pausePlayback() {
		// Only Playing can be paused, so a second pause press does nothing.
		if (playbackState.equals(PlaybackState.Playing)) {

			player.pause();
			releaseWakeLock();
			playbackState = PlaybackState.Paused;
			updateNotificationPlayState();
			PlayerActivity.updatePlayButton(PlayerActivity.playButton,
					statusPlay);
		}
	}

	/**
	 * Resume playing music
	 */
	private void resumePlayback() {

		if (!playbackState.equals(PlaybackState.Preparing)
				&& !playbackState.equals(PlaybackState.Retrieving)) {
			player.start();
			// Takes again the lock that pausePlayback released, on the same WakeLock object that
			// onPrepared created.
			wakeLock.acquire();
			playbackState = PlaybackState.Playing;
			updateNotificationPlayState();
			PlayerActivity.updatePlayButton(PlayerActivity.playButton,
					statusStop);
			// Start updating progress
			PlayerActivity.updateProgress();
		}
	}

	/**
	 * Stop playing music
	 */
	private void stopPlayback() {
		if (player != null) {
			player.stop();
			player.release();
			// Nulled as in onDestroy, so a later stop or play sees that no player exists.
			player = null;
			releaseWakeLock();
			playbackState = PlaybackState.Stopped;

			PlayerActivity.updatePlayButton(PlayerActivity.playButton,
					statusPlay);

			System.out.println("Notification go to idle state");
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels the same id 13 the notification is posted with.
			notificationManager.cancel(13);
		}
	}

	/**
	 * Update Notification
	 */
	@SuppressWarnings("deprecation")
	private void updateNotification() {
		// Each call builds both views and all pending intents from scratch, so the text, icon and
		// duration come from the current static state.
		if (showNotification) {
			Log.d(logTag, "updateNotification");

			String notArtist = "Untitle";
			String notSongName = "Untitle";

			if (currentSong != null) {

				notArtist = currentSong.artist;
				notSongName = currentSong.title;
			}

			Intent previous = new Intent(NotificationService.previousAction,
					null, this, NotificationService.class);
			// All four PendingIntents share request code 0; the action string differs, and since
			// the action is part of a PendingIntent's identity, FLAG_UPDATE_CURRENT does not merge
			// them into one.
			PendingIntent pPrevious = PendingIntent.getService(this, 0,
					previous, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent playPause = new Intent(NotificationService.playPauseAction,
					null, this, NotificationService.class);
			PendingIntent pPlayPause = PendingIntent.getService(this, 0,
					playPause, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent next = new Intent(NotificationService.nextAction, null,
					this, NotificationService.class);
			PendingIntent pNext = PendingIntent.getService(this, 0, next,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Intent stopNotification = new Intent(NotificationService.stopAction,
					null, this, NotificationService.class);

			PendingIntent pStop = PendingIntent.getService(this, 0,
					stopNotification, PendingIntent.FLAG_UPDATE_CURRENT);

			// The compat small layout is used below Jelly Bean, and the large expanded view is
			// built only from Jelly Bean on, where bigContentView is shown.
			if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
				smallRemoteViews = new RemoteViews(getPackageName(),
						R.layout.mneqlja9soh6kg_notification_small);
			} else {
				smallRemoteViews = new RemoteViews(getPackageName(),
						R.layout.mneqlja9soh6kg_notification_small_compat);
			}

			smallRemoteViews.setTextViewText(
					R.id.notification_small_textview, notSongName);

			smallRemoteViews.setTextViewText(
					R.id.notification_small_textview2, notArtist);

			// Shows pause while playing and play otherwise, so the same button toggles the state.
			if (playbackState == PlaybackState.Playing) {
				smallRemoteViews.setImageViewResource(
						R.id.notification_small_imageview_playpause,
						R.drawable.mneqlja9soh6kg_pause);
			} else {
				smallRemoteViews.setImageViewResource(
						R.id.notification_small_imageview_playpause,
						R.drawable.mneqlja9soh6kg_play);
			}
			smallRemoteViews.setOnClickPendingIntent(
					R.id.notification_small_imageview_playpause, pPlayPause);
			smallRemoteViews.setOnClickPendingIntent(
					R.id.notification_small_imageview_next, pNext);
			smallRemoteViews.setOnClickPendingIntent(
					R.id.notification_small_imageview_exit, pStop);
			@SuppressWarnings("deprecation")
			Notification.Builder builder = new Notification.Builder(this)
					.setSmallIcon(R.drawable.mneqlja9soh6kg_ic_launcher)
					.setContentTitle(notSongName).setContentText("Content Name")
					.setAutoCancel(true).setPriority(Notification.PRIORITY_MAX).setContent(smallRemoteViews);

			Intent appIntent = new Intent(this, PlayerActivity.class);
			// Reuse the activity if it is already on top
			appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pAppIntent = PendingIntent.getActivity(this, 0,
					appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pAppIntent);
			notification = builder.build();
			if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
				largeRemoteViews = new RemoteViews(getPackageName(),
						R.layout.mneqlja9soh6kg_notification_large);
				largeRemoteViews.setTextViewText(
						R.id.notification_large_textview, notSongName);
				largeRemoteViews.setTextViewText(
						R.id.notification_large_textview2, notArtist);
				largeRemoteViews.setTextViewText(
						R.id.notification_large_textview3,
						PlayerActivity.formatTime(PlayerActivity.duration));
				if (playbackState == PlaybackState.Playing) {
					largeRemoteViews
							.setImageViewResource(
									R.id.notification_large_imageview_playpause,
									R.drawable.mneqlja9soh6kg_pause);
				} else {
					largeRemoteViews.setImageViewResource(
							R.id.notification_large_imageview_playpause,
							R.drawable.mneqlja9soh6kg_play);
				}
				largeRemoteViews.setOnClickPendingIntent(
						R.id.notification_large_imageview_previous, pPrevious);
				largeRemoteViews.setOnClickPendingIntent(
						R.id.notification_large_imageview_playpause, pPlayPause);
				largeRemoteViews.setOnClickPendingIntent(
						R.id.notification_large_imageview_next, pNext);
				largeRemoteViews.setOnClickPendingIntent(
						R.id.notification_large_imageview_exit, pStop);
				notification.bigContentView = largeRemoteViews;
				// The album art loads are posted to the main looper rather than run inline, each
				// handed the notification so the loaded image can be put into its view.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public final void run() {
						loadAlbumArtIntoViews(getApplicationContext(),
								currentSong.artworkUrl, smallRemoteViews,
								R.id.notification_small_imageview_albumart,
								notification);
						loadAlbumArtIntoViews(getApplicationContext(),
								currentSong.artworkUrl, largeRemoteViews,
								R.id.notification_large_imageview_albumart,
								notification);
					}
				});
			}
			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting again with id 13 replaces the earlier notification instead of adding a
			// second one.
			notificationManager.notify(13, notification);
		}
	}

	/**
	 * Update Notification Play State
	 */
	private void updateNotificationPlayState() {
		// Only swaps the play-pause image in the stored views instead of rebuilding them. Each
		// view is null-checked because it exists only after updateNotification has run, and the
		// large one only from Jelly Bean on.
		if (showNotification) {
			Log.d(logTag, "updateNotificationPlayState()");
			int imageResId = -1;
			if (playbackState == PlaybackState.Playing) {
				imageResId = R.drawable.mneqlja9soh6kg_pause;
			} else {
				imageResId = R.drawable.mneqlja9soh6kg_play;
			}

			if (largeRemoteViews != null) {
				ImageLoader.with(getApplicationContext())
						.load(imageResId)
						.into(largeRemoteViews,
								R.id.notification_large_imageview_playpause,
								notification);

			}
			if (smallRemoteViews != null) {
				ImageLoader.with(getApplicationContext())
						.load(imageResId)
						.into(smallRemoteViews,
								R.id.notification_small_imageview_playpause,
								notification);
			}
		}
	}

	public static void loadAlbumArtIntoViews(Context context,
			String imageAddress, RemoteViews rv, int imageViewId,
			Notification notification) {
		int imagePlaceHolderId = R.drawable.mneqlja9soh6kg_blankart;
		// A null or empty address loads the blank-art drawable as a placeholder; otherwise the
		// address is loaded as a bitmap into the given view.
		if (imageAddress == null || TextUtils.isEmpty(imageAddress)) {
			ImageLoader.with(context).load(imagePlaceHolderId).asBitmap()
					.into(rv, imageViewId, notification);
		} else {

			ImageLoader.with(context).load(imageAddress).asBitmap()
					.into(rv, imageViewId, notification);
		}

	}

	/* Fuction to call on swiping the app */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		System.out.println("Notification go to idle state");
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification is removed when the task is swiped away; the player is neither
		// stopped nor released here.
		notificationManager.cancel(13);
	}
}
