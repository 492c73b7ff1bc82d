package com.qq.e.comm.plugin.v;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import com.qq.e.comm.plugin.D.v;
import com.qq.e.comm.plugin.I.j;
import com.qq.e.comm.plugin.util.M;
import com.qq.e.comm.plugin.util.X;
import com.qq.e.comm.plugin.util.p;
import com.qq.e.comm.util.FileUtil;
import com.jaltalor.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the image at url c into a weakly held ImageView. It tries the memory cache, then the file
 * f, then a download into f, and reports through callback e_3.
 */
final class e implements Runnable {

    private static final com.qq.e.comm.plugin.n.c i = new com.qq.e.comm.plugin.n.c.b()
            .a(false)
            .a(10000)
            .b(10000)
            .a();

    /**
     * LruCache with no sizeOf override counts entries, so at most 5 bitmaps are kept.
     * SoftReference lets the GC clear them, and d() treats a cleared or recycled bitmap as a miss.
     */
    private static final LruCache<String, SoftReference<Bitmap>> j = new LruCache<>(5);

    // One lock object per url while its download is in progress
    private static final ConcurrentHashMap<String, Object> h = new ConcurrentHashMap<>();

    private final String c;
    private final File f;
    private final WeakReference<ImageView> d;
    private final b e_3;
    private final boolean g;

    /**
     * The placeholder is applied at once on the caller's thread. The view is held weakly so a
     * pending task does not keep it alive.
     */
    public e(String imageUrl, ImageView target, b callback, boolean forceDownload,
             Bitmap placeholder) {
        c = imageUrl;
        a(target, placeholder);
        d = new WeakReference<>(target);
        this.e_3 = callback;
        f = new File(X.b(), FileUtil.getFileName(c));
        g = forceDownload;
    }

    /**
     * An animated Movie is tried first, then a Bitmap. Only bitmaps go into j. Returns null when
     * neither decodes.
     */
    private d a() throws OutOfMemoryError {
        d result;
        Movie movie = p.a(this.f);
        if (movie != null) {
            result = new d(movie);
        } else {
            Bitmap bitmap = p.a(this.f, d.get());
            if (bitmap != null) {
                j.put(this.c(), new SoftReference<>(bitmap));
                result = new d(bitmap);
            } else {
                result = null;
            }
        }
        return result;
    }

    private void a(final int code, final Exception exception) {
        M.a(new Runnable() {
            @Override
            public void run() {
                if (e.this.e_3 != null) {
                    e.this.e_3.a(e.this.c, code, exception);
                }
            }
        });
    }

    private void a(ImageView view, Bitmap bitmap) {
        if (view != null) {
            Object currentUrl = view.getTag(R.xml.ksad_file_paths);
            if (currentUrl == null || !currentUrl.equals(c)) {
                view.setImageBitmap(bitmap);
                view.setTag(R.xml.ksad_file_paths, c);
            }
        }
    }

    private void a(ImageView view, d result) {
        if (view != null) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!result.c() || !(view instanceof j)) {
                if (result.a() != null) {
                    Object currentUrl = view.getTag(R.xml.ksad_file_paths);
                    if (currentUrl != null && currentUrl.equals(c)) {
                        view.setImageBitmap(result.a());
                    }
                }
            } else {
                ((j) view).a(result.b());
            }
        }
    }

    private void a(final d result, final boolean isFromCache) {
        M.a(new Runnable() {
            @Override
            public void run() {
                ImageView view = e.this.d.get();
                e.this.a(view, result);
                if (e.this.e_3 != null) {
                    f request = new f.b()
                            .a(result.b())
                            .a(result.a())
                            .a(isFromCache)
                            .a(e.this.f)
                            .a();
                    e.this.e_3.a(e.this.c, view, request);
                }
            }
        });
    }

    /**
     * Returns false only when decoding gave null with allowRetry set. The file is then deleted so
     * run() downloads it again. allowRetry is also passed on as isFromCache.
     */
    private boolean a(boolean allowRetry) {
        if (g) {
            a(new d(), allowRetry);
        } else {
            try {
                d result = this.a();
                if (result != null) {
                    this.a(result, allowRetry);
                } else {
                    if (allowRetry) {
                        this.f.delete();
                        return false;
                    }

                    this.a(102, new Exception("DecodeFailed"));
                }
            } catch (OutOfMemoryError oom) {
                // 101 marks out-of-memory; every other decode failure is reported as 102.
                this.a(101, new Exception(oom));
            } catch (Exception ex) {
                this.a(102, new Exception("DecodeFailed"));
            }
        }
        return true;
    }

    private void b() throws com.qq.e.comm.plugin.n.d {
        com.qq.e.comm.plugin.n.j.f request = new com.qq.e.comm.plugin.n.j.f(this.c, this.f, 1, i);
        v.a(1402201, null);
        if (!request.d()) {
            com.qq.e.comm.plugin.D.f params = new com.qq.e.comm.plugin.D.f();
            params.a("rs", this.c);
            v.b(1402202, null, request.b(), params);
            throw new com.qq.e.comm.plugin.n.d(request.b(), request.a());
        }
    }

    /**
     * The key also holds two values p.a derives from the target view, so one url can have separate
     * entries, e.g. "u_100_50" and "u_200_100".
     */
    private String c() {
        p.a params = p.a(d.get(), 0, 0);
        return c + "_" + params.b() + "_" + params.a();
    }

    private Bitmap d() {
        String key = c();
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = j.get(key);
        if (ref != null) {
            bitmap = ref.get();
        }
        if (bitmap == null || bitmap.isRecycled()) {
            j.remove(key);
            return null;
        }
        return bitmap;
    }

    /**
     * Waits up to 5 s while another task downloads the same url. The second lookup under the lock
     * skips the wait once the downloader has removed the entry. An interrupt just ends the wait
     * early.
     */
    private void e() {
        Object lock = h.get(this.c);
        if (lock != null) {
            synchronized (lock) {
                lock = h.get(this.c);
                if (lock != null) {
                    try {
                        lock.wait(5000L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        this.e();
        if (!g) {
            Bitmap cached = d();
            if (cached != null) {
                a(new d(cached), true);
                return;
            }
        }

        // Downloads when the file is absent or failed to decode on the first try. The second
        // decode passes false, so a bad download is reported rather than retried.
        if (!this.f.exists() || !this.a(true)) {
            // putIfAbsent plus get makes concurrent tasks for one url share the same lock object.
            h.putIfAbsent(this.c, new Object());
            Object lock = h.get(this.c);
            synchronized (lock) {
                try {
                    this.b();
                    this.a(false);
                } catch (com.qq.e.comm.plugin.n.d ex) {
                    this.a(ex.a(), ex);
                } finally {
                    // The entry is removed before notifyAll, so woken or late tasks do not wait
                    // again.
                    h.remove(this.c);
                    lock.notifyAll();
                }
            }
        }
    }
}
