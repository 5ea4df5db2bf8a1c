/*
 * Shows each playlist's name in a row and hands taps and long presses to an outside listener. The
 * adapter reads the list it was given directly, so changes to that list appear once the adapter is
 * notified.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;

/**
 * Rows of the Playlists tab: tapping a row opens the playlist, a long press asks to delete it.
 */
public class PlaylistAdapter extends BaseAdapter
{
	public interface PlaylistAdapterListener
	{
		void onPlaylistClicked(Playlist playlist);

		void onPlaylistDelete(Playlist playlist);
	}

	/**
	 * Must be set before any row is touched, since the row handlers call it without a null check.
	 */
	public PlaylistAdapterListener listener;
	private final Activity activity;
	private final ArrayList<Playlist> playlists;

	public PlaylistAdapter(Activity activity, ArrayList<Playlist> playlists, Context context)
	{
		this.activity = activity;
		this.playlists = playlists;
	}

	@Override
	public int getCount()
	{
		return playlists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return playlists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the playlist's database id, not its position.
		return playlists.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
			row = activity.getLayoutInflater().inflate(R.layout.playlist_row_layout, parent, false);
		final Playlist playlist = playlists.get(position);
		((TextView) row.findViewById(R.id.playlist_name_textview)).setText(playlist.name);
		// Handlers are set again on every bind, so a recycled row reports the playlist it now
		// shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				listener.onPlaylistClicked(playlist);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v)
			{
				listener.onPlaylistDelete(playlist);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		return row;
	}
}
