/*
 * Robolectric tests of the ad overlay: PopupHandler's event and close paths on an OverlayContainer
 * activity, AnimationFactory's ten animations, HalLinkParser's link helpers and failure callback,
 * and how CampaignIdResolver reads campaign_id. Every OverlayContainer comes from open(), which
 * points its ad listener at a counter. The closed field therefore tells how often listeners fired
 * across one test.
 */
package app.media;

import static org.junit.Assert.*;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Incremented by every listener that open() installs and by the lambda passed to
     * HalLinkParser; JUnit makes a new test instance per method, so it starts at zero in each
     * test.
     */
    private int closed;

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void popupClickClosesTheAdOnceAndOtherEventsAnswerTrue() {
        OverlayContainer ad = open();
        PopupHandler handler = new PopupHandler(ad);
        assertTrue(handler.onEvent("ad#open"));
        assertFalse(ad.isFinishing());
        new PopupView(ad, v -> handler.onEvent("ad#click")).performClick();
        assertTrue(ad.isFinishing() && ad.closeRequested && !ad.rootLayout.isClickable());
        // Later clicks and closes still answer true, but the count stays at 1, so the click path
        // reaches the listener only once per ad.
        assertTrue(handler.onEvent("ad#click") && handler.onEvent("ad#close") && handler.dismiss());
        assertEquals(1, closed);

        OverlayContainer other = open();
        PopupHandler second = new PopupHandler(other);
        second.removeOverlay();
        assertNull(other.view.getParent());
        // Unlike the click path, each closeOnUiThread call reaches the listener: two calls raise
        // the count from 1 to 3.
        second.closeOnUiThread();
        second.closeOnUiThread();
        assertEquals(3, closed);
        assertTrue(other.isFinishing());
    }

    @Test
    public void closeRunsTheExitOrFinishesAtOnceAndForceCloseSkipsTheListener() {
        OverlayContainer ad = open();
        // A plain "ad#close" fires the listener at once, but the activity finishes only after the
        // clock is advanced 600 ms.
        assertTrue(new PopupHandler(ad).onEvent("ad#close"));
        assertEquals(1, closed);
        assertFalse(ad.isFinishing());
        Host.advance(600);
        assertTrue(ad.isFinishing());

        ad = open();
        // With a custom exit set, close() finishes the activity and empties the root layout right
        // away.
        ad.adInfo.customExit = "exit";
        assertTrue(new PopupHandler(ad).close());
        assertEquals(2, closed);
        assertTrue(ad.isFinishing());
        assertEquals(0, ad.rootLayout.getChildCount());

        ad = open();
        PopupHandler handler = new PopupHandler(ad);
        // After forceClose, neither call reaches the listener (the count stays 2), yet the
        // activity still finishes and its layout is cleared.
        assertTrue(handler.forceClose() && handler.close());
        assertEquals(2, closed);
        assertTrue(ad.isFinishing());
        assertEquals(0, ad.rootLayout.getChildCount());
    }

    @Test
    public void animationsMoveFromRestToTheirEnd() {
        // The expected end points follow from the 100x50 size. Slides move the point by twice the
        // width (±200) or twice the height (±100). zoomIn scales by 1.5 about the centre (50, 25),
        // so x = 50 + 1.5·(10 − 50) = −10. zoomOut scales by 0.5, giving 30. The rotations are
        // quarter turns about the top-left corner: (10, 20) goes to (−20, 10) clockwise and to
        // (20, −10) counter-clockwise.
        AnimationFactory f = new AnimationFactory();
        // alpha at start and end, then where the point (10, 20) of a 100x50 view ends up
        Object[][] cases = {{f.fadeIn(), 0f, 1f, 10f, 20f}, {f.fadeOut(), 1f, 0f, 10f, 20f},
                {f.slideUp(), 1f, 1f, 10f, -80f}, {f.slideDown(), 1f, 1f, 10f, 120f},
                {f.slideInFromRight(), 1f, 1f, 210f, 20f}, {f.slideInFromLeft(), 1f, 1f, -190f, 20f},
                {f.zoomIn(), 1f, 1f, -10f, 17.5f}, {f.zoomOut(), 1f, 1f, 30f, 22.5f},
                {f.rotateClockwise(), 1f, 1f, -20f, 10f}, {f.rotateCounterClockwise(), 1f, 1f, 20f, -10f}};
        for (Object[] c : cases) {
            Animation anim = (Animation) c[0];
            anim.initialize(100, 50, 400, 400);
            anim.setDuration(100);
            String name = anim.getClass().getSimpleName() + " " + Arrays.toString(c);
            // The time-0 call comes first, so it fixes the start time at 0; with duration 100,
            // time 100 is then the end.
            assertArrayEquals(name, new float[]{(float) c[1], 10, 20}, at(anim, 0), 0.001f);
            assertArrayEquals(name, new float[]{(float) c[2], (float) c[3], (float) c[4]}, at(anim, 100), 0.001f);
        }
    }

    @Test
    public void linkParserHelpersAndFailure() throws JSONException {
        // Two entries have rel "clicks", one has "impressions" and the last has no rel. The
        // getters return the first match, and a search that reaches the rel-less entry throws.
        JSONArray links = new JSONArray("[{rel:'clicks',href:'c1'},{rel:'impressions',href:'i1'},{rel:'clicks',href:'c2'},{href:'x'}]");
        assertEquals("c1", HalLinkParser.getClicksUrl(links));
        assertEquals("i1", HalLinkParser.getImpressionsUrl(links));
        ArrayList<String> found = new ArrayList<>();
        HalLinkParser.collectStrings(new JSONArray("['a','b']"), found);
        assertThrows(JSONException.class, () -> HalLinkParser.findHref(links, "none"));
        assertEquals(null, HalLinkParser.findHref(new JSONArray("[{rel:'clicks',href:'c1'}]"), "none"));
        assertThrows(JSONException.class, () -> HalLinkParser.collectHrefs(links, "clicks", found));
        // found still holds c1 and c2 although collectHrefs threw, because the rel-less entry is
        // last and is reached only after both were added.
        assertEquals(Arrays.asList("a", "b", "c1", "c2"), found);
        assertEquals("v", HalLinkParser.optString(new JSONObject("{k:'v'}"), "k", "d"));
        assertEquals("d", HalLinkParser.optString(new JSONObject("{}"), "k", "d"));

        // With a null listener, onFailure does nothing the test can see; with a listener it calls
        // it once.
        new HalLinkParser(null, null) {}.onFailure("down");
        new HalLinkParser(null, () -> closed++) {}.onFailure("down");
        assertEquals(1, closed);
    }

    @Test
    public void campaignIdIsTheLastCampaignIdPair() {
        // Of two campaign_id pairs the last wins; no query at all gives "Testing Mode", while a
        // query without the pair or a URL with a space gives "".
        assertEquals("b", campaign("http://ads.test/c?x=1&campaign_id=a&campaign_id=b"));
        assertEquals("Testing Mode", campaign("http://ads.test/c"));
        assertEquals("", campaign("http://ads.test/c?x=1"));
        assertEquals("", campaign("http://ads test/c?campaign_id=a"));
    }

    private static String campaign(String url) {
        return new CampaignIdResolver(url, "src", false, "old", false).getCampaignId();
    }

    /** {alpha, x, y} of the point (10, 20) at that time. */
    private static float[] at(Animation anim, long time) {
        Transformation t = new Transformation();
        anim.getTransformation(time, t);
        float[] point = {10, 20};
        t.getMatrix().mapPoints(point);
        return new float[]{t.getAlpha(), point[0], point[1]};
    }

    private OverlayContainer open() {
        // Each opened ad shares the one counter, so counts in a test add up across ads.
        OverlayContainer ad = Robolectric.buildActivity(OverlayContainer.class).setup().get();
        ad.adListener = () -> closed++;
        return ad;
    }
}
