// Stand-in for the vivo ad SDK (not the SDK): a placeholder ad, one solid colour with the word
// 广告 and a close mark. Shown, it reports the show; a tap reports a click, its close mark a close.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {

    private final Runnable onShow;

    public VivoNativeExpressView(Context context, int color, Runnable onShow, Runnable onClick, Runnable onClose) {
        super(context);
        this.onShow = onShow;
        setBackgroundColor(color);
        setOnClickListener(v -> onClick.run());
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> onClose.run());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShow.run();
    }

    /** The placeholder plays no video, so the listener is never called. */
    public void setMediaListener(MediaListener listener) {
    }

    public void destroy() {
        setOnClickListener(null);
        removeAllViews();
    }
}
