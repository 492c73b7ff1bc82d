/*
 * Shows a native express feed ad inside a given container, sized to full screen width and one
 * fifth of screen height and anchored to the bottom. show() and the SDK listener together form a
 * two-step flow. When no ad is ready, show() records the request in wantShow and starts a load.
 * onAdReady stores the delivered view and calls show() again to attach it. hide() detaches the
 * view and cancels any pending request. The ready, show and wantShow flags are shared between the
 * public methods and the listener callbacks.
 */
package com.jaltalor.ad;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.jaltalor.R;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class FeedAdP2
{
    protected UnifiedVivoNativeExpressAd vivoFeedAd;
    private FrameLayout containerView;
    private VivoNativeExpressView adView;
    private AdParams adParams;
    /**
     * show is true while the view is attached or reported shown. ready is set only by onAdReady
     * and cleared by a click, a close or a failure.
     */
    private boolean show = false;
    private boolean ready = false;
    /**
     * Records a show that is still waiting for a load to finish. hide() clears it, so a load that
     * completes after hiding does not attach the view.
     */
    private boolean wantShow = false;

    /**
     * These fractions set both the size requested from the SDK and the layout size. On a 1080×2340
     * screen they give 1080×468 pixels, since 2340 × 0.2 = 468, truncated by the int cast.
     */
    private float widthRate = 1f;
    private float heightRate = 0.2f;

    private String posId;

    /**
     * AdManager must already hold an activity, because the screen size is read here. The
     * parameters are built once and reused by every loadAd().
     */
    public FeedAdP2(String posId, FrameLayout containerView)
    {
        this.containerView = containerView;
        this.posId = posId;

        AdParams.Builder builder = new AdParams.Builder(posId);
        int screenWidth = AdManager.inst().getActivity().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = AdManager.inst().getActivity().getResources().getDisplayMetrics().heightPixels;
        int width = (int) (screenWidth * widthRate);
        int height = (int) (screenHeight * heightRate);
        builder.setNativeExpressWidth(width);
        builder.setNativeExpressHegiht(height);
        builder.setVideoPolicy(2);

        adParams = builder.build();
    }

    /**
     * Clears the container and destroys the previous express view before requesting a new ad. The
     * result arrives later through expressListener, not as a return value.
     */
    public void loadAd()
    {
        if (containerView != null)
        {
            containerView.removeAllViews();
        }
        if (adView != null)
        {
            adView.destroy();
        }
        //创建UnifiedVivoNativeExpressAd对象
        vivoFeedAd = new UnifiedVivoNativeExpressAd(AdManager.inst().getActivity(), adParams, expressListener);
        //调用广告加载
        vivoFeedAd.loadAd();
    }

    /**
     * Recomputes the constructor's size so the attached view matches the size requested from the
     * SDK, and pins the view to the bottom of the container.
     */
    private FrameLayout.LayoutParams getLayoutParams()
    {
        int screenWidth = AdManager.inst().getActivity().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = AdManager.inst().getActivity().getResources().getDisplayMetrics().heightPixels;
        int width = (int) (screenWidth * widthRate);
        int height = (int) (screenHeight * heightRate);
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.BOTTOM;

        return layoutParams;
    }

    /**
     * Overlays a close image 20 px in from the top-right corner of the ad view. No click handler
     * is set on it here.
     */
    private void addCloseIcon()
    {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.topMargin = 20;
        layoutParams.rightMargin = 20;

        ImageView closeIcon = new ImageView(AdManager.inst().getActivity());
        closeIcon.setImageResource(R.mipmap.ic_close);
        adView.addView(closeIcon, layoutParams);
    }

    /**
     * When no ad is ready, this only starts a load and returns. onAdReady then calls show() again,
     * because wantShow is now true.
     */
    public void show()
    {
        //将广告View渲染到指定容器上
        if (containerView == null)
            return;
        wantShow = true;
        if (!ready)
        {
            loadAd();
            return;
        }

        if (adView != null)
        {
            adView.setMediaListener(mediaListener);
            containerView.removeAllViews();
            containerView.addView(adView, getLayoutParams());
            if (AdApi.isValid())
            {
                int num = AdApi.getFeed2Num();
                int interval = AdApi.adResp.data.v09;
                // The display counter is read before it is incremented. With an interval of 3, the
                // icon is added when the counter is 3, 6, 9 and so on. A zero counter or interval
                // skips it, and that also avoids taking a modulus by zero.
                if (num > 0 && interval > 0 && (num % interval) == 0)
                {
                    addCloseIcon();
                }
            }
            containerView.setVisibility(View.VISIBLE);
            // Counts every attach, whether or not the SDK later reports the ad as shown.
            AdApi.addFeed2Num();
            show = true;
        } else
        {
            loadAd();
        }
    }

    /**
     * Detaches the view without destroying it, so a later show() can attach the same ready view
     * again.
     */
    public void hide()
    {
        if (containerView == null)
            return;

        containerView.removeAllViews();
        containerView.setVisibility(View.GONE);

        show = false;
        wantShow = false;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * loadAd() passes it to the SDK. Each callback reports its own state code for posId to AdApi.
     */
    private UnifiedVivoNativeExpressAdListener expressListener = new UnifiedVivoNativeExpressAdListener()
    {
        @Override
        public void onAdReady(VivoNativeExpressView adView)
        {
            LogUtils.e("FeedAd2 onAdReady");
            FeedAdP2.this.adView = adView;
            ready = true;
            AdApi.reportAdState(posId, 1);
            // Completes a show() that was requested while the ad was still loading.
            if (wantShow)
                show();
        }

        @Override
        public void onAdClick(VivoNativeExpressView adView)
        {
            LogUtils.e("FeedAd2 onAdClick");
            // Clearing ready makes the next show() load a fresh ad instead of reattaching the
            // clicked one.
            ready = false;
            show = false;
            AdApi.reportAdState(posId, 4);
        }

        @Override
        public void onAdShow(VivoNativeExpressView adView)
        {
            AdApi.reportAdState(posId, 3);
            show = true;
        }

        @Override
        public void onAdClose(VivoNativeExpressView adView)
        {
            LogUtils.e("FeedAd2 onAdClose");
            ready = false;
            show = false;
            AdApi.reportAdState(posId, 5);
            // hide() also clears wantShow, so the closed ad is not attached again.
            hide();
        }

        @Override
        public void onAdFailed(VivoAdError error)
        {
            LogUtils.e("FeedAd2 onAdFailed " + error);
            // wantShow is left unchanged, so if a show was pending, the next successful load still
            // displays.
            ready = false;
            AdApi.reportAdState(posId, 2, error.toString());
        }
    };

    /**
     * Attached to the ad view in show(). Each callback only logs.
     */
    private MediaListener mediaListener = new MediaListener()
    {
        @Override
        public void onVideoStart()
        {
            LogUtils.e("FeedAd2 onVideoStart");
        }

        @Override
        public void onVideoPause()
        {
            LogUtils.e("FeedAd2 onVideoPause");
        }

        @Override
        public void onVideoPlay()
        {
            LogUtils.e("FeedAd2 onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError)
        {
            LogUtils.e("FeedAd2 onVideoError" + vivoAdError);
        }

        @Override
        public void onVideoCompletion()
        {
            LogUtils.e("FeedAd2 onVideoCompletion");
        }

        @Override
        public void onVideoCached()
        {
            LogUtils.e("FeedAd2 onVideoCached");
        }
    };

    public boolean isShow()
    {
        return show;
    }

    public boolean isReady()
    {
        return ready;
    }
}
