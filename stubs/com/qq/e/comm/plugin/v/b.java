// Stand-in for a part of Tencent's ad SDK (not the SDK): an image load's callback.
package com.qq.e.comm.plugin.v;

import android.widget.ImageView;

public interface b {

    void a(String url, int code, Exception error);

    void a(String url, ImageView view, f result);
}
