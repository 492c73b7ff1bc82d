// Stand-in for a part of Tencent's ad SDK (not the SDK): runs a task on the main thread.
package com.qq.e.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;

public final class M {

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void a(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main.post(task);
        }
    }
}
