// Stand-in for a part of Tencent's ad SDK (not the SDK): the image cache folder.
package com.qq.e.comm.plugin.util;

import java.io.File;

public final class X {

    /** A folder in java.io.tmpdir, which Android sets to the app's cache folder. */
    public static File b() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "gdt_img");
        dir.mkdirs();
        return dir;
    }
}
