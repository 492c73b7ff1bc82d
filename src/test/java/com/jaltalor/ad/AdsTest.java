/*
 * Robolectric tests of the feed ad and the float icon ad, driven through MainActivity against the
 * local ad API server, which is started before each test. Ad states are visible only as the report
 * queries the server records, so each check waits for one exact query string. Showing a feed ad
 * yields states 1 and 3, a click yields 4, closing yields 5 and a failed load yields 2. The tests
 * also cover the config fetch, the v09 close-mark rule, and the rule that hiding an ad before it
 * arrives keeps it hidden.
 */
package com.jaltalor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltalor.R;
import com.jaltalor.Wait;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AdApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception
    {
        AdApiServer.start(app.getString(R.string.ad_api_url));
    }

    /**
     * Waits until the server has recorded this exact query string, running the main looper between
     * tries. Reports arrive from the background executor, so a single immediate check could run
     * before the report is sent.
     */
    private static void reported(String report) throws InterruptedException
    {
        Wait.until(() -> AdApiServer.reports.contains(report));
    }

    private static View lastChild(ViewGroup group)
    {
        // AdManager.init adds its container with addContentView, which places it after the
        // layout's own views as the last child of the content frame.
        return group.getChildAt(group.getChildCount() - 1);
    }

    private static int closeMarks(ViewGroup adView)
    {
        // Close marks are counted as ImageView children of the ad view, so any other ImageView
        // child would be counted as well.
        int marks = 0;
        for (int i = 0; i < adView.getChildCount(); i++)
        {
            marks += adView.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return marks;
    }

    @Test
    public void configArrivesFromServerAfterInit() throws Exception
    {
        // Resetting adResp makes isValid start out false, so only this fetch can make it true.
        AdApi.adResp = null;
        assertFalse(AdApi.isValid());
        App.getInst().initSdks();
        Wait.until(AdApi::isValid);
        // The local server's config sets v09 to 2. The feed test below reads the value back rather
        // than hard-coding it.
        assertEquals(2, AdApi.adResp.data.v09);
    }

    @Test
    public void feedAdShowsAtBottomWithCloseMarkEveryV09thShowAndHidesOnClose() throws Exception
    {
        App.getInst().initSdks();
        Wait.until(AdApi::isValid);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup container = (ViewGroup) lastChild(activity.findViewById(android.R.id.content));
        activity.showFeedAd();
        // Nothing is added synchronously. The ad view appears only once the main looper has run
        // the ad's load callback.
        assertEquals(0, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        VivoNativeExpressView adView = (VivoNativeExpressView) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(screen.widthPixels, params.width);
        // The ad takes the full screen width and a fifth of the screen height, cut to an int: a
        // screen 1000 pixels high gives an ad 200 pixels high.
        assertEquals((int) (screen.heightPixels * 0.2f), params.height);
        reported("pos_id=" + AdManager.FEED_POS_ID + "&state=1&msg=");
        reported("pos_id=" + AdManager.FEED_POS_ID + "&state=3&msg=");

        // The expected mark count comes from the counter value read before each round. A round
        // adds a mark only when that value is positive and divisible by v09, so with v09 = 2 a
        // counter of 2 or 4 adds one mark and a counter of 1 or 3 adds none.
        for (int i = 0; i < 4; i++)
        {
            int num = AdApi.getFeed2Num();
            int interval = AdApi.adResp.data.v09;
            int marks = closeMarks(adView);
            activity.hideFeedAd();
            assertEquals(View.GONE, container.getVisibility());
            activity.showFeedAd();
            assertEquals(num > 0 && num % interval == 0 ? marks + 1 : marks, closeMarks(adView));
        }

        // A click on the ad view itself is reported as state 4.
        adView.performClick();
        reported("pos_id=" + AdManager.FEED_POS_ID + "&state=4&msg=");
        // the ad's own close mark
        adView.getChildAt(1).performClick();
        reported("pos_id=" + AdManager.FEED_POS_ID + "&state=5&msg=");
        // Closing both hides the container and removes the ad view, so the next show has to load a
        // new ad.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        // hidden again before the new ad arrives: it stays hidden
        activity.showFeedAd();
        activity.hideFeedAd();
        // Idling lets the pending load finish after the hide. The container must stay gone and
        // empty, which means an ad that arrives late is not shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void failedFeedAdReportsItsError() throws Exception
    {
        // the ad SDK is not initialised
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The ad SDK was never initialised, so the load fails, and the error's text is sent as the
        // msg parameter of the state-2 report.
        activity.showFeedAd();
        shadowOf(Looper.getMainLooper()).idle();
        reported("pos_id=" + AdManager.FEED_POS_ID + "&state=2&msg=VivoAdError{code=402, msg=SDK not initialised}");
        // A failed load leaves the feed container with no children.
        assertEquals(0, ((ViewGroup) lastChild(activity.findViewById(android.R.id.content))).getChildCount());
    }

    @Test
    public void iconAdShowsWhenReadyReloadsOnCloseAndHides()
    {
        App.getInst().initSdks();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.showIconAd();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup icon = (ViewGroup) lastChild(content);
        // The icon ad is added straight to the content frame, not into the feed container.
        assertTrue(icon instanceof VivoNativeExpressView);

        // The icon's last child is its close control. Clicking it detaches the ad at once, and the
        // idle that follows lets a replacement load and attach.
        lastChild(icon).performClick();
        assertNull(icon.getParent());
        shadowOf(Looper.getMainLooper()).idle();
        View reloaded = lastChild(content);
        assertTrue(reloaded instanceof VivoNativeExpressView);
        // A different object shows that closing loaded a new ad rather than re-adding the old one.
        assertFalse(reloaded == icon);

        activity.hideIconAd();
        // Hiding detaches the current icon ad synchronously.
        assertNull(reloaded.getParent());

        // hidden before the ad is ready: it stays hidden
        activity.showIconAd();
        activity.hideIconAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The last child of the content frame is not an ad view, so the ad that loaded after the
        // hide was never attached.
        assertFalse(lastChild(content) instanceof VivoNativeExpressView);
    }
}
