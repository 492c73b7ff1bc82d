// Stand-in for a part of Tencent's ad SDK (not the SDK): a decoded image, a bitmap or a movie.
package com.qq.e.comm.plugin.v;

import android.graphics.Bitmap;
import android.graphics.Movie;

final class d {

    private final Bitmap bitmap;
    private final Movie movie;

    d() {
        this(null, null);
    }

    d(Movie movie) {
        this(null, movie);
    }

    d(Bitmap bitmap) {
        this(bitmap, null);
    }

    private d(Bitmap bitmap, Movie movie) {
        this.bitmap = bitmap;
        this.movie = movie;
    }

    Bitmap a() {
        return bitmap;
    }

    Movie b() {
        return movie;
    }

    boolean c() {
        return movie != null;
    }
}
