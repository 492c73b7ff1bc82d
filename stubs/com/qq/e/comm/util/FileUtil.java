// Stand-in for a part of Tencent's ad SDK (not the SDK): names a cache file after its url.
package com.qq.e.comm.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FileUtil {

    public static String getFileName(String url) {
        return UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
