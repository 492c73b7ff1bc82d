package com.jaltalor.game;

import com.jaltalor.activity.AdxActivity;
import com.jaltalor.ad.AdManager;

/**
 * The game's activity. The game's Unity scripts call these public methods through the activity,
 * from the game's thread, so each one runs its work on the UI thread.
 */
public class MainActivity extends AdxActivity
{
    /**
     * The game's scene is ready: from now on showIcons swaps the age icon for the service icon.
     */
    public void onGameSceneInitOk()
    {
        runOnUiThread(() -> {
            App.getInst().setGameSceneInitOk(true);
            super.showIcons();
        });
    }

    @Override
    public void showIcons()
    {
        runOnUiThread(super::showIcons);
    }

    @Override
    public void hideIcons()
    {
        runOnUiThread(super::hideIcons);
    }

    public void showFeedAd()
    {
        runOnUiThread(() -> AdManager.inst().showFeedAd());
    }

    public void hideFeedAd()
    {
        runOnUiThread(() -> AdManager.inst().hideFeedAd());
    }

    public void showIconAd()
    {
        runOnUiThread(() -> AdManager.inst().showIconAd());
    }

    public void hideIconAd()
    {
        runOnUiThread(() -> AdManager.inst().hideIconAd());
    }
}
