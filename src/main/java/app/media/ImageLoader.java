/*
 * Request gathers a uri or resource id plus fallback images, and into() puts them on an ImageView
 * or on a RemoteViews inside a notification. Both paths decode through CachedImageLoader's
 * openStream, readAll and decode with the texture-size floor on and EXIF off, without its memory
 * or disk cache. A RemoteViews change only shows once the notification is posted again, which
 * renotify does.
 */
package app.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A loader that needs no CachedImageLoader.init: with(context).load(..).placeholder(..).error(..).into(..).
 * http(s) urls load on a background thread; files, file:// and content:// uris load at once.
 */
public final class ImageLoader
{
	/**
	 * Two worker threads are shared by every request; only http(s) loads are run on them.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	public static Request with(Context context)
	{
		return new Request(context);
	}

	public static final class Request
	{
		private final Context context;
		private String uri;
		private int resId, placeholder, error;

		private Request(Context context)
		{
			this.context = context;
		}

		public Request load(String uri)
		{
			this.uri = uri;
			return this;
		}

		public Request load(int resId)
		{
			this.resId = resId;
			return this;
		}

		public Request placeholder(int resId)
		{
			placeholder = resId;
			return this;
		}

		public Request error(int resId)
		{
			error = resId;
			return this;
		}

		/** Images are always decoded to bitmaps here; kept for the callers' chains. */
		public Request asBitmap()
		{
			return this;
		}

		public void into(ImageView view)
		{
			// A resource id wins over any uri, and then neither the placeholder nor the error
			// image is used.
			if (resId != 0)
			{
				view.setImageResource(resId);
				return;
			}
			if (placeholder != 0)
				view.setImageResource(placeholder);
			// With a null or empty uri, the error image replaces the placeholder when one is set;
			// otherwise the placeholder stays.
			if (TextUtils.isEmpty(uri))
			{
				if (error != 0)
					view.setImageResource(error);
				return;
			}
			// The target holds the view weakly, so a view collected before the download finishes
			// just gets nothing.
			final ImageViewTarget target = new ImageViewTarget(view);
			fetch(target, new BitmapCallback()
			{
				@Override
				public void onBitmap(Bitmap bitmap)
				{
					if (bitmap != null)
						target.setBitmap(bitmap);
					else if (error != 0)
						target.setDrawable(context.getDrawable(error));
				}
			});
		}

		/** Sets the image on viewId of rv, then posts the notification holding rv again. */
		public void into(final RemoteViews rv, final int viewId, final Notification notification)
		{
			// Example: with no error image and placeholder P set, fallback is P.
			int fallback = error != 0 ? error : placeholder;
			if (resId != 0 || TextUtils.isEmpty(uri))
			{
				if (resId != 0 || fallback != 0)
				{
					rv.setImageViewResource(viewId, resId != 0 ? resId : fallback);
					renotify(notification);
				}
				return;
			}
			if (placeholder != 0)
				rv.setImageViewResource(viewId, placeholder);
			Resources res = context.getResources();
			// The system's large notification icon size is the decode target, so big images are
			// sampled down toward it.
			ImageSize size = new ImageSize(res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
				res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
			fetch(new ViewlessImageTarget(uri, size, ViewUtils.FIT_INSIDE), new BitmapCallback()
			{
				@Override
				public void onBitmap(Bitmap bitmap)
				{
					// When there is neither a bitmap nor an error image, nothing changed, so the
					// method returns without reposting.
					if (bitmap != null)
						rv.setImageViewBitmap(viewId, bitmap);
					else if (error != 0)
						rv.setImageViewResource(viewId, error);
					else
						return;
					renotify(notification);
				}
			});
		}

		/** Loads uri for the target; the callback runs on the main thread, with null on failure. */
		private void fetch(final ImageTarget target, final BitmapCallback callback)
		{
			final String uri = this.uri;
			// Non-network uris load synchronously, and the callback runs on the caller's thread
			// before into returns.
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
			{
				callback.onBitmap(load(uri, target));
				return;
			}
			EXECUTOR.execute(new Runnable()
			{
				@Override
				public void run()
				{
					final Bitmap bitmap = load(uri, target);
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onBitmap(bitmap);
						}
					});
				}
			});
		}

		private Bitmap load(String uri, ImageTarget target)
		{
			try
			{
				// A missing file, a network error or data that is no image all end in a null
				// bitmap, which the callbacks treat as failure.
				return CachedImageLoader.decode(CachedImageLoader.readAll(CachedImageLoader.openStream(context, uri)), target, true, false);
			}
			catch (Exception e)
			{
				ImageLoaderLog.logError(e);
				return null;
			}
		}

		/** The notification is found among the active ones by its time stamp. */
		private void renotify(Notification notification)
		{
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Each active notification whose time stamp matches is posted again under its own tag
			// and id, which replaces it; when none matches, nothing is posted.
			for (StatusBarNotification active : manager.getActiveNotifications())
				if (active.getNotification().when == notification.when)
					manager.notify(active.getTag(), active.getId(), notification);
		}
	}
}
