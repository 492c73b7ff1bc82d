// Stand-in for a part of Tencent's ad SDK (not the SDK): a download's settings, made by its builder b.
package com.qq.e.comm.plugin.n;

public final class c {

    public final boolean useCaches;
    public final int connectTimeout;
    public final int readTimeout;

    private c(b builder) {
        useCaches = builder.useCaches;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static final class b {

        private boolean useCaches;
        private int connectTimeout;
        private int readTimeout;

        public b a(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        public b a(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public b b(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public c a() {
            return new c(this);
        }
    }
}
