// Stand-in for a part of Tencent's ad SDK (not the SDK): an event's parameters.
package com.qq.e.comm.plugin.D;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void a(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
