// Stand-in for the vivo ad SDK (not the SDK): a splash ad, ready with a placeholder view whose
// close mark skips it; its time is over after a few seconds.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class UnifiedVivoSplashAd {

    static final long TIME_OVER_MS = 5000;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(activity, params, listener::onAdFailed, () -> {
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable timeOver = listener::onAdTimeOver;
            listener.onAdReady(new VivoNativeExpressView(activity, 0xFF3DB8F2, listener::onAdShow, listener::onAdClick, () -> {
                handler.removeCallbacks(timeOver);
                listener.onAdSkip();
            }));
            handler.postDelayed(timeOver, TIME_OVER_MS);
        });
    }
}
