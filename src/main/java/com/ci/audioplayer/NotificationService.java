/*
 * Turns the button presses on the playback notification into calls on the player screen's static
 * playback methods, or into a stop of StreamService. The play-pause press first sets
 * PlayerActivity.playStatus to "play_pause" or "play_stop" and then calls startPlayback. The stop
 * press clears StreamService.showNotification before it stops that service.
 */
package com.ci.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.media.PlayerActivity;
import app.media.PlaylistHelper;

public class NotificationService extends Service {

	static String playPauseAction = "com.ci.audioplayer.action.play_pause";
	static String stopAction = "com.ci.audioplayer.action.stop";
	static String previousAction = "com.ci.audioplayer.action.previous";
	static String nextAction = "com.ci.audioplayer.action.next";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return Service.START_STICKY;
		}
		if (intent.getAction().equals(playPauseAction)) {
			// "play_pause" is chosen only when the active playlist exists, songIndex lies in
			// 0..size-1, a player exists and the service's current song has the same id as the
			// playlist entry at that index. For example, with 3 songs and songIndex 3 the range
			// test fails, so "play_stop" is set.
			if(PlaylistHelper.activePlaylist!=null&&(PlayerActivity.songIndex>=0&&PlayerActivity.songIndex<=(PlaylistHelper.activePlaylist.size()-1))){
				if(StreamService.player!=null&&StreamService.currentSong!=null&&StreamService.currentSong.id==PlaylistHelper.activePlaylist.get(PlayerActivity.songIndex).id){
					PlayerActivity.playStatus = "play_pause";
				}else{
					PlayerActivity.playStatus = "play_stop";
				}
			}else{
				PlayerActivity.playStatus = "play_stop";
			}
			PlayerActivity.startPlayback();	
		} else if (intent.getAction().equals(stopAction)) {
			// Cleared before the stop because StreamService checks this flag before it rebuilds
			// the notification.
			StreamService.showNotification = false;
			NotificationService.this.stopService(new Intent(NotificationService.this, StreamService.class));
		} else if (intent.getAction().equals(previousAction)) {
			PlayerActivity.playPrevious();
		} else if (intent.getAction().equals(nextAction)) {
			PlayerActivity.playNext();
		}
		return Service.START_STICKY;
	}
}
