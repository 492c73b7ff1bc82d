// Stand-in for the vivo ad SDK (not the SDK): its init, and the answer that every ad load gets.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.function.Consumer;

public class VivoAdManager {

    private static final VivoAdManager instance = new VivoAdManager();

    private Application application;

    public static VivoAdManager getInstance() {
        return instance;
    }

    public void init(Application application, String mediaId) {
        this.application = application;
    }

    /**
     * Answers a load on the main looper: ready when the SDK was initialised for the caller's app
     * and the position id is set, else failed.
     */
    public void load(Context context, AdParams params, Consumer<VivoAdError> failed, Runnable ready) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (application == null || application != context.getApplicationContext()) {
                failed.accept(new VivoAdError(402, "SDK not initialised"));
            } else if (TextUtils.isEmpty(params.getPositionId())) {
                failed.accept(new VivoAdError(4014, "empty position id"));
            } else {
                ready.run();
            }
        });
    }
}
