/*
 * Robolectric tests for small helpers: duration printing, the image loader's log wrapper, and
 * bitmap size and sample-size math. Each test calls the helpers directly and compares exact
 * strings, log entries or numbers.
 */
package app.media;

import static org.junit.Assert.*;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Short names for the two scale modes passed to the size helpers.
     */
    private static final int FIT = ViewUtils.FIT_INSIDE, CROP = ViewUtils.CENTER_CROP;

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void durationsPrintWithEveryInnerUnit() {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out, true);
        for (long ms : new long[]{0, 61500, 3601000, 90061001, -105}) {
            DurationWriter.printDuration(ms, writer);
            writer.print(' ');
        }
        DurationWriter.printElapsed(0, 5000, writer);
        DurationWriter.printElapsed(1000, 3000, writer);
        // Zero prints as "0". Inner units that are zero still print, as in "+1h0m1s0ms" for
        // 3601000. The two elapsed calls append "---2s0ms" with no separator between them.
        assertEquals("0 +1m1s500ms +1h0m1s0ms +1d1h1m1s1ms -105ms ---2s0ms", out.toString());
    }

    @Test
    public void loggerFormatsOnlyWithArgumentsAndAppendsStackTraces() {
        // With debug off the debug line is dropped, so only three entries reach the tag.
        ImageLoaderLog.setDebug(false);
        ImageLoaderLog.debug("hidden %s", "x");
        // A message with no arguments is logged as it is, so the "%" in "100% done" is not read as
        // a format.
        ImageLoaderLog.info("100% done");
        ImageLoaderLog.warn("%d tracks", 3);
        ImageLoaderLog.logError(new IOException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(CachedImageLoader.TAG);
        assertEquals(3, logs.size());
        assertEquals("100% done", logs.get(0).msg);
        assertEquals("3 tracks", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        // The error entry is the exception message followed by its stack trace.
        assertTrue(logs.get(2).msg, logs.get(2).msg.startsWith("boom\njava.io.IOException: boom\n\tat app.media.UtilitiesTest"));
    }

    @Test
    public void bitmapSizesFollowScaleTypeAndTextureLimit() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Width comes from the layout params (120). Height is wrap-content, so the max height (90)
        // is used instead.
        view.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setMaxHeight(90);
        view.setScaleType(ImageView.ScaleType.CENTER);
        ImageTarget target = new ImageViewTarget(view);
        // An ImageView with CENTER scale type reports CENTER_CROP.
        assertEquals(CROP, target.getScaleType());
        ImageSize size = BitmapSizeUtils.resolveTargetSize(target, new ImageSize(64, 64));
        assertEquals(120, size.width);
        assertEquals(90, size.height);
        view.layout(0, 0, 50, 40);
        assertEquals(40, target.getHeight());
        // A zero width falls back to the given maximum size's width (64). The nonzero height 300
        // is kept.
        size = BitmapSizeUtils.resolveTargetSize(new ViewlessImageTarget("u", new ImageSize(0, 300), CROP), new ImageSize(64, 64));
        assertEquals(64, size.width);
        assertEquals(300, size.height);
        // Two viewless targets with equal URL and size still get different ids.
        assertNotEquals(new ViewlessImageTarget("", size, FIT).getId(), new ViewlessImageTarget("", size, FIT).getId());

        assertEquals(3, BitmapSizeUtils.computeMinSampleSize(new ImageSize(5000, 3000)));
        ImageSize src = new ImageSize(4000, 3000), into = new ImageSize(500, 1000);
        // For 4000x3000 into 500x1000, the width ratio is 8 and the height ratio is 3. Without the
        // power-of-two flag, FIT expects 8 and CROP expects 3.
        assertEquals(4, BitmapSizeUtils.calculateInSampleSize(src, into, FIT, true));
        assertEquals(8, BitmapSizeUtils.calculateInSampleSize(src, into, FIT, false));
        assertEquals(2, BitmapSizeUtils.calculateInSampleSize(src, into, CROP, true));
        assertEquals(3, BitmapSizeUtils.calculateInSampleSize(src, into, CROP, false));
        ImageSize strip = new ImageSize(10000, 100);
        // Here the source equals the target, a ratio of 1, yet 8 and 5 are expected. So sample
        // size is not only the ratio to the target.
        assertEquals(8, BitmapSizeUtils.calculateInSampleSize(strip, strip, FIT, true));
        assertEquals(5, BitmapSizeUtils.calculateInSampleSize(strip, strip, CROP, false));

        ImageSize wide = new ImageSize(2000, 1000), square = new ImageSize(500, 500), small = new ImageSize(100, 50);
        // 2000x1000 into 500x500 gives width scale 0.25 and height scale 0.5. FIT takes 0.25 and
        // CROP takes 0.5. The small 100x50 image stays at 1 unless upscaling is allowed. Then FIT
        // gives min(5, 10) = 5.
        assertEquals(0.25f, BitmapSizeUtils.computeScale(wide, square, FIT, false), 0);
        assertEquals(0.5f, BitmapSizeUtils.computeScale(wide, square, CROP, false), 0);
        assertEquals(1f, BitmapSizeUtils.computeScale(small, square, FIT, false), 0);
        assertEquals(5f, BitmapSizeUtils.computeScale(small, square, FIT, true), 0);
    }
}
