/*
 * Fetches one image for a target view on whatever thread runs the task. All instances share two
 * static structures: a memory cache of soft bitmaps that counts entries, and a per-url lock map
 * through which a task waits for another task's download of the same url. run() waits up to five
 * seconds for any download of the same url already in progress, then tries the memory cache, then
 * decodes the file on disk. It downloads only when the file is absent or fails to decode. Results
 * and errors are handed to M.a as Runnables, which read the view through its weak reference;
 * showResult does nothing for a collected view.
 */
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
 * Loads the image at url into a weakly held ImageView. It tries the memory cache, then the file,
 * then a download into the file, and reports through the callback.
 */
final class e implements Runnable {

    private static final com.qq.e.comm.plugin.n.c downloadSettings = new com.qq.e.comm.plugin.n.c.b()
            .a(false)
            .a(10000)
            .b(10000)
            .a();

    /**
     * LruCache with no sizeOf override counts entries, so at most 5 bitmaps are kept.
     * SoftReference lets the GC clear them, and cachedBitmap() treats a cleared or recycled bitmap
     * as a miss.
     */
    private static final LruCache<String, SoftReference<Bitmap>> memoryCache = new LruCache<>(5);

    // One lock object per url while its download is in progress
    private static final ConcurrentHashMap<String, Object> downloadLocks = new ConcurrentHashMap<>();

    private final String url;
    /**
     * The disk location comes from the url alone, so every instance for the same url reads and
     * writes one file, whatever its view.
     */
    private final File file;
    private final WeakReference<ImageView> viewRef;
    private final b callback;
    /**
     * When true, the memory cache is skipped and decodeFile delivers an empty result instead of
     * decoding.
     */
    private final boolean forceDownload;

    public e(String imageUrl, ImageView target, b callback, boolean forceDownload,
             Bitmap placeholder) {
        url = imageUrl;
        // Runs on the constructing thread before viewRef is set. It also tags the view with this
        // url, which showResult checks later.
        setPlaceholder(target, placeholder);
        viewRef = new WeakReference<>(target);
        this.callback = callback;
        file = new File(X.b(), FileUtil.getFileName(url));
        this.forceDownload = forceDownload;
    }

    /**
     * An animated Movie is tried first, then a Bitmap. Only bitmaps go into the memory cache.
     * Returns null when neither decodes.
     */
    private d decode() throws OutOfMemoryError {
        d result;
        Movie movie = p.a(this.file);
        if (movie != null) {
            result = new d(movie);
        } else {
            Bitmap bitmap = p.a(this.file, viewRef.get());
            if (bitmap != null) {
                memoryCache.put(this.cacheKey(), new SoftReference<>(bitmap));
                result = new d(bitmap);
            } else {
                result = null;
            }
        }
        return result;
    }

    private void reportError(final int code, final Exception exception) {
        M.a(new Runnable() {
            @Override
            public void run() {
                if (e.this.callback != null) {
                    e.this.callback.a(e.this.url, code, exception);
                }
            }
        });
    }

    private void setPlaceholder(ImageView view, Bitmap bitmap) {
        if (view != null) {
            // The tag under this resource id records the url the view is currently bound to. The
            // placeholder is applied only when that binding changes, so re-requesting the same url
            // keeps the image already shown.
            Object currentUrl = view.getTag(R.xml.ksad_file_paths);
            if (currentUrl == null || !currentUrl.equals(url)) {
                view.setImageBitmap(bitmap);
                view.setTag(R.xml.ksad_file_paths, url);
            }
        }
    }

    private void showResult(ImageView view, d result) {
        if (view != null) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The j path is taken only when c() is true and the view is a j; otherwise the bitmap
            // path is used, if there is a bitmap.
            if (!result.c() || !(view instanceof j)) {
                if (result.a() != null) {
                    // If a newer request for a different url has retagged the view, this late
                    // result is dropped rather than overwriting it.
                    Object currentUrl = view.getTag(R.xml.ksad_file_paths);
                    if (currentUrl != null && currentUrl.equals(url)) {
                        view.setImageBitmap(result.a());
                    }
                }
            } else {
                ((j) view).a(result.b());
            }
        }
    }

    /**
     * isFromCache comes from the caller: true for a memory-cache hit or a file that was already on
     * disk, false right after a download.
     */
    private void deliverResult(final d result, final boolean isFromCache) {
        M.a(new Runnable() {
            @Override
            public void run() {
                ImageView view = e.this.viewRef.get();
                e.this.showResult(view, result);
                if (e.this.callback != null) {
                    f request = new f.b()
                            .a(result.b())
                            .a(result.a())
                            .a(isFromCache)
                            .a(e.this.file)
                            .a();
                    e.this.callback.a(e.this.url, view, request);
                }
            }
        });
    }

    /**
     * allowRetry is true for a file found on disk and false after a fresh download. Returns false
     * only on the first pass when decoding yields null; the file is then deleted, so run()
     * downloads it again. Every other outcome, whether success or error 101 or 102, returns true.
     */
    private boolean decodeFile(boolean allowRetry) {
        if (forceDownload) {
            // No decoding takes place here: an empty result is delivered, and allowRetry doubles
            // as the from-cache flag.
            deliverResult(new d(), allowRetry);
        } else {
            try {
                d result = this.decode();
                if (result != null) {
                    this.deliverResult(result, allowRetry);
                } else {
                    if (allowRetry) {
                        this.file.delete();
                        return false;
                    }

                    this.reportError(102, new Exception("DecodeFailed"));
                }
            } catch (OutOfMemoryError oom) {
                this.reportError(101, new Exception(oom));
            } catch (Exception ex) {
                this.reportError(102, new Exception("DecodeFailed"));
            }
        }
        return true;
    }

    /**
     * A failed request is logged through v.b with the url and turned into an exception built from
     * request.b() and request.a(); run() reports that exception's a() as the error code.
     */
    private void download() throws com.qq.e.comm.plugin.n.d {
        com.qq.e.comm.plugin.n.j.f request = new com.qq.e.comm.plugin.n.j.f(this.url, this.file, 1, downloadSettings);
        v.a(1402201, null);
        if (!request.d()) {
            com.qq.e.comm.plugin.D.f params = new com.qq.e.comm.plugin.D.f();
            params.a("rs", this.url);
            v.b(1402202, null, request.b(), params);
            throw new com.qq.e.comm.plugin.n.d(request.b(), request.a());
        }
    }

    private String cacheKey() {
        p.a params = p.a(viewRef.get(), 0, 0);
        // For example, url "u" with b()=320 and a()=180 gives "u_320_180". The same url bound to
        // views that yield different values therefore occupies separate cache slots.
        return url + "_" + params.b() + "_" + params.a();
    }

    private Bitmap cachedBitmap() {
        String key = cacheKey();
        Bitmap bitmap = null;
        SoftReference<Bitmap> ref = memoryCache.get(key);
        if (ref != null) {
            bitmap = ref.get();
        }
        if (bitmap == null || bitmap.isRecycled()) {
            // Removing the stale entry frees its slot in the five-entry cache.
            memoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    private void waitForDownload() {
        Object lock = downloadLocks.get(this.url);
        if (lock != null) {
            synchronized (lock) {
                // The entry is re-read under the lock. The downloader removes the entry and calls
                // notifyAll while holding this same lock, so a task that gets the lock after that
                // sees null and does not wait.
                lock = downloadLocks.get(this.url);
                if (lock != null) {
                    try {
                        // The wait is bounded to five seconds and an interrupt is ignored, so
                        // afterwards the task goes on to the cache and file checks.
                        lock.wait(5000L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        this.waitForDownload();
        if (!forceDownload) {
            Bitmap cached = cachedBitmap();
            if (cached != null) {
                deliverResult(new d(cached), true);
                return;
            }
        }

        // decodeFile runs only for an existing file. A false return (undecodable file already
        // deleted) falls through to the download.
        if (!this.file.exists() || !this.decodeFile(true)) {
            // putIfAbsent followed by get lets concurrent tasks for the same url share one lock
            // object, so their downloads run one after another.
            downloadLocks.putIfAbsent(this.url, new Object());
            Object lock = downloadLocks.get(this.url);
            synchronized (lock) {
                try {
                    this.download();
                    // With allowRetry false, a file that still fails to decode is reported as
                    // error 102 instead of being downloaded again.
                    this.decodeFile(false);
                } catch (com.qq.e.comm.plugin.n.d ex) {
                    this.reportError(ex.a(), ex);
                } finally {
                    // Removal and notifyAll happen while holding the lock, which is what lets the
                    // re-check in waitForDownload see the entry gone.
                    downloadLocks.remove(this.url);
                    lock.notifyAll();
                }
            }
        }
    }
}
