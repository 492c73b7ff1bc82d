// Stand-in for a part of Tencent's ad SDK (not the SDK): the part that runs image loads, each one, an e,
// on a background thread.
package com.qq.e.comm.plugin.v;

import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Call on the main thread. */
    public static void load(String url, ImageView view, b callback) {
        executor.execute(new e(url, view, callback, false, null));
    }
}
