/*
 * Robolectric tests of two image paths against Host's image server: CachedImageLoader built from a
 * full config with disk and memory caches, and the ImageLoader builder, which fills ImageViews and
 * notification RemoteViews without any init. resOf reads the resource a placeholder or error image
 * came from, and loaded tells when a real bitmap has landed. Loads run on worker threads and reach
 * views through the main looper, so await polls both.
 */
package app.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.geomancers.givers.glitching.R;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private static final String IMG = "https://api.jamendo.com/images/";
    /**
     * Placeholder and error resources, compared by resOf against the drawable's source id.
     */
    private static final int NOTE = R.drawable.music_note, BLANK = R.drawable.mneqlja9soh6kg_blankart;
    private final Application app = Host.app();

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void cachedImageLoaderLoadsShowsAndCaches() throws Exception {
        BitmapCache memory = new BitmapCache();
        ImageLoaderConfig config = new ImageLoaderConfig.Builder(app).withDiskCache().withMemoryCache().withThreadPool()
                .withDefaults().withCache(memory).withLogging().withDisplayOptions(DisplayOptions.DEFAULT).withSizeLimit().build();
        CachedImageLoader tags = CachedImageLoader.getInstance();
        tags.init(config);
        // loadBitmap returns the bitmap directly; an image the server lacks gives null.
        Bitmap cover = tags.loadBitmap(IMG + "cover.png");
        assertEquals(color("cover"), cover.getPixel(3, 3));
        assertNull(tags.loadBitmap(IMG + "cover-missing.png"));

        DisplayOptions opts = new DisplayOptions.DisplayOptionsBuilder().setLoadingImage(NOTE).cacheInMemory().cacheOnDisk().build();
        ImageView view = new ImageView(app), failed = new ImageView(app);
        tags.displayImage(IMG + "art.png", view, opts);
        tags.displayImage(IMG + "art-missing.png", failed, opts);
        // The placeholder shows at once, before the worker thread finishes.
        assertEquals(NOTE, resOf(view));
        await(() -> loaded(view));
        // served from memory at once; the url the view had before never lands on it
        ImageView again = new ImageView(app);
        // Two requests for one view: only the later url may land, even if the old one finishes
        // afterwards.
        tags.displayImage(IMG + "old.png", again, opts);
        tags.displayImage(IMG + "art.png", again, opts);
        assertSame(bitmapOf(view), bitmapOf(again));
        // Draining the executor and the main looper delivers any late old.png result; the view
        // must still show art's bitmap.
        config.executor.shutdown();
        assertTrue(config.executor.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bitmapOf(view), bitmapOf(again));
        // The options set no failure image, so a failed load leaves the loading image.
        assertEquals(NOTE, resOf(failed));

        // the disk copy serves a url the server no longer has
        FileDiskCache disk = new FileDiskCache(app);
        // Copying the cached file to the name of another url makes the disk cache answer for it,
        // although the server does not.
        Files.copy(disk.getFile(IMG + "cover.png").toPath(), disk.getFile(IMG + "gone-missing.png").toPath());
        assertEquals(color("cover"), tags.loadBitmap(IMG + "gone-missing.png").getPixel(1, 1));
        tags.clear();
        assertEquals(0, memory.size());
    }

    @Test
    public void imageLoaderFillsViewsAndNotificationsWithoutInit() throws Exception {
        ImageView view = new ImageView(app), failed = new ImageView(app), res = new ImageView(app);
        // A placeholder shows while the url loads and the error image replaces it on failure;
        // loading a resource id sets it at once.
        ImageLoader.with(app).load(IMG + "song.png").placeholder(NOTE).error(BLANK).asBitmap().into(view);
        ImageLoader.with(app).load(IMG + "song-missing.png").placeholder(NOTE).error(BLANK).into(failed);
        ImageLoader.with(app).load(BLANK).into(res);
        assertEquals(NOTE, resOf(view));
        assertEquals(BLANK, resOf(res));
        await(() -> loaded(view) && resOf(failed) == BLANK);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = new Notification.Builder(app).setSmallIcon(BLANK).build();
        // The manager gets a clone, so await can tell when the loader re-posts the original
        // notification under id 13.
        manager.notify(13, notification.clone());
        RemoteViews rv = new RemoteViews(app.getPackageName(), R.layout.mneqlja9soh6kg_notification_small);
        ImageLoader.with(app).load(IMG + "song.png").placeholder(NOTE).into(rv, R.id.notification_small_imageview_albumart, notification);
        await(() -> shadowOf(manager).getNotification(13) == notification);
        // Applying the RemoteViews gives a real view tree whose album-art bitmap can be read.
        ImageView art = rv.apply(app, null).findViewById(R.id.notification_small_imageview_albumart);
        assertEquals(color("song"), bitmapOf(art).getPixel(0, 0));
    }

    /** The one colour the server's image of that name has. */
    private static int color(String name) {
        // Keeps the low 24 bits of the name's hash and sets full alpha, so the colour is opaque.
        return 0xFF000000 | (name.hashCode() & 0xFFFFFF);
    }

    private static int resOf(ImageView view) {
        // No drawable gives 0; loaded's check of <= 0 also covers a drawable not created from a
        // resource.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Shows a loaded bitmap rather than a resource. */
    private static boolean loaded(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && resOf(view) <= 0;
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Lets the loader's threads work and the main looper deliver until cond holds. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s; the final assert turns a timeout into a
        // failure.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }
}
