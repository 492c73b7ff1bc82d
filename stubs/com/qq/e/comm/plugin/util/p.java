// Stand-in for a part of Tencent's ad SDK (not the SDK): decodes image files for a view.
package com.qq.e.comm.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class p {

    /** A size: a() the height, b() the width. */
    public static final class a {

        private final int width;
        private final int height;

        a(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int a() {
            return height;
        }

        public int b() {
            return width;
        }
    }

    /** The movie of a GIF file; null for any other file. */
    public static Movie a(File file) {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) != 3 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F') {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return Movie.decodeFile(file.getPath());
    }

    /** The file's bitmap, sampled down toward the view's size; null when it does not decode. */
    public static Bitmap a(File file, ImageView view) {
        a size = a(view, 0, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (size.width > 0 && size.height > 0 && options.outWidth / (options.inSampleSize * 2) >= size.width
                && options.outHeight / (options.inSampleSize * 2) >= size.height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** The view's size, or the given one while the view has none. */
    public static a a(ImageView view, int width, int height) {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new a(view.getWidth(), view.getHeight());
        }
        return new a(width, height);
    }
}
