/*
 * Robolectric tests of the consent screen. On a first launch it shows the consent text with two
 * blue, clickable link phrases, and refusing changes nothing. Agreeing stores privacy_has_agreed,
 * starts the game activity, finishes the splash screen and leads to the ad config arriving from
 * the local server. A stored consent goes straight to the game, and each link opens WebActivity on
 * its page.
 */
package com.jaltalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.R;
import com.jaltalor.Wait;
import com.jaltalor.ad.AdApi;
import com.jaltalor.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AdApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file, named after the package, where the splash screen keeps its
     * consent flag. laterLaunchOpensGameAtOnce writes to it before launching.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void firstLaunchShowsConsentWithBlueLinksAndDisagreeingKeepsIt()
    {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        View privacyView = activity.findViewById(R.id.privacy_view);
        assertEquals(View.VISIBLE, privacyView.getVisibility());
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_content)).getText();
        assertEquals(app.getString(R.string.privacy_msg), text.toString());
        // Each bracketed phrase is six characters long, brackets included, so start + 6 is where
        // the phrase ends.
        for (String link : new String[]{"《用户协议》", "《隐私政策》"})
        {
            int start = text.toString().indexOf(link);
            // getSpans returns every span that overlaps the range, so it is the start and end
            // asserts below that tie the colour span to exactly this phrase.
            ForegroundColorSpan color = text.getSpans(start, start + 6, ForegroundColorSpan.class)[0];
            assertEquals(app.getColor(R.color.blue_font), color.getForegroundColor());
            assertEquals(start, text.getSpanStart(color));
            assertEquals(start + 6, text.getSpanEnd(color));
            // The click span is found through the same overlap query, and its end must also fall
            // exactly on the phrase end.
            assertEquals(start + 6, text.getSpanEnd(text.getSpans(start, start + 6, ClickableSpan.class)[0]));
        }

        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(app.getString(R.string.not_agree_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, privacyView.getVisibility());
        // No next started activity means that refusing opened neither the game nor a web page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The default is false, so this check also passes if the key was never written.
        assertFalse(prefs.getBoolean("privacy_has_agreed", false));
    }

    @Test
    public void agreeingStoresConsentStartsSdksAndOpensGame() throws Exception
    {
        // The server must be running before the click, because agreeing triggers initSdks and its
        // config fetch.
        AdApiServer.start(app.getString(R.string.ad_api_url));
        // Clears any earlier config, so the wait at the end passes only after a fresh fetch.
        AdApi.adResp = null;
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(prefs.getBoolean("privacy_has_agreed", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // initSdks fetched the ad config
        Wait.until(AdApi::isValid);
    }

    @Test
    public void laterLaunchOpensGameAtOnce()
    {
        // commit writes synchronously, so the flag is in place before the activity is set up.
        prefs.edit().putBoolean("privacy_has_agreed", true).commit();
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // The consent view stays hidden, so on this path the user never sees the consent text.
        assertEquals(View.GONE, activity.findViewById(R.id.privacy_view).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentLinkOpensWebActivityOnItsPage()
    {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        TextView content = activity.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        int start = text.toString().indexOf("《隐私政策》");
        // The offset is one character into the phrase, which is enough for the overlap query to
        // find its click span. Calling onClick directly stands in for a tap.
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(content);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed into a new WebActivity, so that activity reads its url
        // extra from it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity passes its WebView straight to setContentView, so the WebView is the first
        // child of the content frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow records the URL it was given without fetching it, so this
        // check needs no network.
        assertEquals(app.getString(R.string.privacy_policy), shadowOf(webView).getLastLoadedUrl());
    }
}
