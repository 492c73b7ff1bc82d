/*
 * Wraps a floating icon ad that displays itself as soon as it loads. loadAd() replaces any
 * previous ad object, and onAdReady calls showAd right away. When the user closes the icon, the
 * listener destroys it and immediately loads another, so a closed icon is followed by a new one.
 * The current ad object, show and ready are shared between the public methods and the listener.
 */
package com.jaltalor.ad;

import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

public class IconAd
{
    protected UnifiedVivoFloatIconAd vivoIconAd;
    private AdParams adParams;
    private boolean show = false;
    private boolean ready = false;

    public IconAd(String posId)
    {
        adParams = new AdParams.Builder(posId).build();
    }

    /**
     * Destroys the previous ad first, so only the latest ad object is kept.
     */
    public void loadAd()
    {
        if (vivoIconAd != null)
        {
            vivoIconAd.destroy();
        }
        vivoIconAd = new UnifiedVivoFloatIconAd(AdManager.inst().getActivity(), adParams, iconAdListener);
        vivoIconAd.loadAd();
    }

    /**
     * With no ad object, this loads instead, and the icon then appears through onAdReady rather
     * than from this call.
     */
    public void show()
    {
        if (vivoIconAd != null)
        {
            vivoIconAd.showAd(AdManager.inst().getActivity());
            show = true;
        } else
        {
            loadAd();
        }
    }

    /**
     * Releases the ad object rather than hiding it, so a later show() must load again. ready is
     * left as it was.
     */
    public void hide()
    {
        if (vivoIconAd != null)
        {
            vivoIconAd.destroy();
            vivoIconAd = null;
        }
        show = false;
    }

    public void destroy()
    {
        if (vivoIconAd != null)
        {
            vivoIconAd.destroy();
            vivoIconAd = null;
        }
        show = false;
    }

    public boolean isShow()
    {
        return show;
    }

    public boolean isReady()
    {
        return ready;
    }

    private UnifiedVivoFloatIconAdListener iconAdListener = new UnifiedVivoFloatIconAdListener()
    {
        @Override
        public void onAdShow()
        {
            LogUtils.d("BannerAd onAdShow");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError)
        {
            LogUtils.d("FloatIconAd onAdFailed " + vivoAdError);
            ready = false;
        }

        @Override
        public void onAdReady()
        {
            LogUtils.d("FloatIconAd onAdReady");
            ready = true;
            // Skips showing when hide() or destroy() has already dropped the ad object before the
            // load finished.
            if (vivoIconAd != null)
            {
                vivoIconAd.showAd(AdManager.inst().getActivity());
                show = true;
            }
        }

        @Override
        public void onAdClick()
        {
            LogUtils.d("FloatIconAd onAdClick");
            ready = false;
        }

        @Override
        public void onAdClose()
        {
            LogUtils.d("FloatIconAd onAdClose");
            ready = false;
            // Destroys the closed icon, then starts loading a replacement, which shows itself once
            // ready.
            hide();
            loadAd();
        }
    };
}
