// Stand-in for the vivo ad SDK (not the SDK): a float icon ad, a small placeholder at the
// screen's right edge.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * A ready icon here is a fixed 64 dp solid-colour placeholder at the right edge, where the vivo
 * SDK fetches real ad content.
 */
public class UnifiedVivoFloatIconAd {

    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private VivoNativeExpressView view;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(activity, params, listener::onAdFailed, () -> {
            view = new VivoNativeExpressView(activity, 0xFF9C5BD9, listener::onAdShow, listener::onAdClick, listener::onAdClose);
            listener.onAdReady();
        });
    }

    /** Does nothing until the ad is ready. */
    public void showAd(Activity activity) {
        if (view != null && view.getParent() == null) {
            int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
