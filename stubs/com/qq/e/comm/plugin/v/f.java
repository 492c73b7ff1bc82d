// Stand-in for a part of Tencent's ad SDK (not the SDK): an image load's result, made by its builder b.
package com.qq.e.comm.plugin.v;

import android.graphics.Bitmap;
import android.graphics.Movie;

import java.io.File;

public final class f {

    public final Movie movie;
    public final Bitmap bitmap;
    public final boolean fromCache;
    public final File file;

    private f(b builder) {
        movie = builder.movie;
        bitmap = builder.bitmap;
        fromCache = builder.fromCache;
        file = builder.file;
    }

    public static final class b {

        private Movie movie;
        private Bitmap bitmap;
        private boolean fromCache;
        private File file;

        public b a(Movie movie) {
            this.movie = movie;
            return this;
        }

        public b a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public b a(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public b a(File file) {
            this.file = file;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }
}
