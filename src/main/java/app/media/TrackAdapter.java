package app.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.geomancers.givers.glitching.R;

import java.util.ArrayList;

/**
 * Rows of tracks for the search results, the downloads and a playlist. Each row's controls reach
 * the listener: Play → onTrackPlay, Add → onTrackAdd, the third button → onTrackClicked, a long
 * press → onTrackInfo.
 */
public class TrackAdapter extends BaseAdapter
{
	public interface TrackAdapterListener
	{
		/** Opens the track menu, or deletes or removes the track where the tab does that. */
		void onTrackClicked(Track track);

		/** Opens the add-to-playlist dialog. */
		void onTrackAdd(Track track);

		/** Plays the track. */
		void onTrackPlay(Track track);

		void onTrackInfo(Track track);
	}

	public TrackAdapterListener listener;
	private final Activity activity;
	private ArrayList<Track> tracks;
	private final CachedImageLoader imageLoader;
	private final DisplayOptions artworkOptions;
	private final DisplayOptions avatarOptions;

	public TrackAdapter(Activity activity, ArrayList<Track> tracks, Context context, CachedImageLoader imageLoader,
			DisplayOptions artworkOptions, DisplayOptions avatarOptions)
	{
		this.activity = activity;
		this.tracks = tracks;
		this.imageLoader = imageLoader;
		this.artworkOptions = artworkOptions;
		this.avatarOptions = avatarOptions;
	}

	/** Shows the given list, which may be the very list the adapter already holds, grown. */
	public void addTracks(ArrayList<Track> list)
	{
		tracks = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return tracks.size();
	}

	@Override
	public Object getItem(int position)
	{
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
			row = activity.getLayoutInflater().inflate(R.layout.item_track, parent, false);
		final Track track = tracks.get(position);
		((TextView) row.findViewById(R.id.tv_track_title)).setText(track.title);
		((TextView) row.findViewById(R.id.tv_track_artist)).setText(track.artist);
		imageLoader.displayImage(track.artworkUrl, (ImageView) row.findViewById(R.id.img_track_artwork), artworkOptions);
		imageLoader.displayImage(track.avatarUrl, (ImageView) row.findViewById(R.id.img_track_avatar), avatarOptions);

		Button menuButton = (Button) row.findViewById(R.id.btn_track_menu);
		// Playlist rows are marked selected and remove the track; downloads delete it.
		menuButton.setText(track.selected ? R.string.action_remove
				: track.downloaded ? R.string.action_delete : R.string.action_download);
		row.findViewById(R.id.btn_track_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				listener.onTrackPlay(track);
			}
		});
		row.findViewById(R.id.btn_track_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				listener.onTrackAdd(track);
			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				listener.onTrackClicked(track);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v)
			{
				listener.onTrackInfo(track);
				return true;
			}
		});
		return row;
	}
}
