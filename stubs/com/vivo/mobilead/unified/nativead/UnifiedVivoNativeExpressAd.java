// Stand-in for the vivo ad SDK (not the SDK): a feed ad, ready with a placeholder view.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * A ready ad here is a solid-colour placeholder, where the vivo SDK fetches real ad content.
 */
public class UnifiedVivoNativeExpressAd {

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;
    private VivoNativeExpressView view;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(activity, params, listener::onAdFailed, () -> {
            view = new VivoNativeExpressView(activity, 0xFFF2B33D, () -> listener.onAdShow(view),
                    () -> listener.onAdClick(view), () -> listener.onAdClose(view));
            listener.onAdReady(view);
        });
    }
}
