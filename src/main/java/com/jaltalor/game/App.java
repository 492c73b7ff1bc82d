/*
 * The Application keeps a static handle to itself and sets up Utils when it is created. It also
 * holds two flags that other classes read: userReady, and whether the game scene has finished its
 * set-up.
 */
package com.jaltalor.game;

import android.app.Application;

import com.jaltalor.ad.AdApi;
import com.jaltalor.ad.AdManager;
import com.jaltalor.common.Utils;
import com.vivo.mobilead.manager.VivoAdManager;

public class App extends Application
{
    /**
     * Set in onCreate, and null before the Application is created.
     */
    private static App inst;

    /**
     * This field is package-visible, so code and tests in the same package set it directly as well
     * as through setUserReady.
     */
    boolean userReady = false;
    private boolean gameSceneInitOk = false;

    public static App getInst()
    {
        return inst;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        inst = this;
        Utils.init(this);
    }

    /**
     * Starts the ad SDK and fetches the ad config. SplashActivity calls it only once the privacy
     * consent is stored.
     */
    public void initSdks()
    {
        VivoAdManager.getInstance().init(this, AdManager.MEDIA_ID);
        AdApi.fetchConfig();
    }

    public void setUserReady(boolean userReady)
    {
        this.userReady = userReady;
    }

    public boolean isGameSceneInitOk()
    {
        return gameSceneInitOk;
    }

    public void setGameSceneInitOk(boolean gameSceneInitOk)
    {
        this.gameSceneInitOk = gameSceneInitOk;
    }
}
