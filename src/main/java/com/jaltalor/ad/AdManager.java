package com.jaltalor.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the game's activity and its two ads: the feed ad in a container over the game, and the
 * float icon ad.
 */
public class AdManager
{
    // Placeholders: the real ids come from the ad platform's console, as RC4Util.KEY1 does.
    public static final String MEDIA_ID = "YOUR_MEDIA_ID";
    public static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    static final String FEED_POS_ID = "YOUR_FEED_POS_ID";
    static final String ICON_POS_ID = "YOUR_ICON_POS_ID";

    private static final AdManager instance = new AdManager();

    private Activity activity;
    private FeedAdP2 feedAd;
    private IconAd iconAd;

    private AdManager()
    {
    }

    public static AdManager inst()
    {
        return instance;
    }

    public void init(Activity activity)
    {
        this.activity = activity;
        FrameLayout containerView = new FrameLayout(activity);
        containerView.setVisibility(View.GONE);
        activity.addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        feedAd = new FeedAdP2(FEED_POS_ID, containerView);
        iconAd = new IconAd(ICON_POS_ID);
    }

    public Activity getActivity()
    {
        return activity;
    }

    public void showFeedAd()
    {
        feedAd.show();
    }

    public void hideFeedAd()
    {
        feedAd.hide();
    }

    public void showIconAd()
    {
        iconAd.show();
    }

    public void hideIconAd()
    {
        iconAd.hide();
    }
}
