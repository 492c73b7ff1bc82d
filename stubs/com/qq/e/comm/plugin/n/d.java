// Stand-in for a part of Tencent's ad SDK (not the SDK): a failed request, with its code.
package com.qq.e.comm.plugin.n;

public class d extends Exception {

    private final int code;

    public d(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
