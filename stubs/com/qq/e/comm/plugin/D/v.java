// Stand-in for a part of Tencent's ad SDK (not the SDK): records events in the log.
package com.qq.e.comm.plugin.D;

import android.util.Log;

public final class v {

    private static final String TAG = "GDTEvent";

    public static void a(int event, Object source) {
        Log.d(TAG, "event " + event);
    }

    public static void b(int event, Object source, int code, f params) {
        Log.d(TAG, "event " + event + " code " + code + " " + params);
    }
}
