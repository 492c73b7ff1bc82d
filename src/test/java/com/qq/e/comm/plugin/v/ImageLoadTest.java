/*
 * Exercises ImageLoader under Robolectric against a loopback HTTP server that is started before
 * each test and stopped after it. The server answers /image.png with an 8×6 PNG after a 300 ms
 * pause, counting those requests and releasing a latch on the first one. It answers every other
 * path with plain text. One test starts two loads of the same url, the second only once the first
 * download is under way, and checks that one request served both views. The other test checks the
 * codes reported for a text body and for a stopped server.
 */
package com.qq.e.comm.plugin.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaltalor.Wait;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest
{
    private HttpServer server;
    private String base;
    private final AtomicInteger imageRequests = new AtomicInteger();
    /**
     * Released by the first image request, so the second load is issued only while the first
     * download is still paused on the server.
     */
    private final CountDownLatch imageRequested = new CountDownLatch(1);

    /**
     * Records what the loader reports. Its fields are volatile so that values written on another
     * thread are seen by the test thread as it polls.
     */
    static class Callback implements b
    {
        volatile f result;
        /**
         * Stays 0 until an error arrives, so the error test's waits end only on a non-zero code.
         */
        volatile int code;

        @Override
        public void a(String url, int code, Exception error)
        {
            this.code = code;
        }

        @Override
        public void a(String url, ImageView view, f result)
        {
            this.result = result;
        }
    }

    @Before
    public void serve() throws Exception
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back below into base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is compared, so the query added to each url still reaches the image
            // branch.
            boolean image = exchange.getRequestURI().getPath().equals("/image.png");
            byte[] body = image ? png.toByteArray() : "no image here".getBytes();
            if (image)
            {
                imageRequests.incrementAndGet();
                imageRequested.countDown();
                try
                {
                    // This pause keeps the first download open while the second load starts.
                    Thread.sleep(300);
                } catch (InterruptedException ignored)
                {
                }
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        // Without an executor the handlers run on the server's own thread, so a paused image
        // request would hold up every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop()
    {
        server.stop(0);
    }

    @Test
    public void imageReachesViewAndCallbackAndASecondTaskWaitsForTheDownload() throws Exception
    {
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        Callback firstCallback = new Callback();
        Callback secondCallback = new Callback();
        // a new url each run, so no file cached by an earlier run is found
        String url = base + "/image.png?" + System.nanoTime();
        ImageLoader.load(url, first, firstCallback);
        // Returns false if no image request arrives within 5 seconds, failing the test before the
        // second load is made.
        assertTrue(imageRequested.await(5, TimeUnit.SECONDS));
        ImageLoader.load(url, second, secondCallback);
        Wait.until(() -> firstCallback.result != null && secondCallback.result != null);

        assertEquals(8, firstCallback.result.bitmap.getWidth());
        // The first load had to download, so its result must not be marked as cached.
        assertFalse(firstCallback.result.fromCache);
        assertSame(firstCallback.result.bitmap, ((BitmapDrawable) first.getDrawable()).getBitmap());
        // the second task waited, then took the bitmap from the memory cache
        assertEquals(1, imageRequests.get());
        assertTrue(secondCallback.result.fromCache);
        assertSame(firstCallback.result.bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }

    @Test
    public void errorsReachCallbackWithTheirCodes() throws Exception
    {
        Callback notImage = new Callback();
        // This path ends in .png but gets the 200 text answer, and it is not counted as an image
        // request.
        ImageLoader.load(base + "/text.png", new ImageView(RuntimeEnvironment.getApplication()), notImage);
        Wait.until(() -> notImage.code != 0);
        assertEquals(102, notImage.code);

        String unreachable = base + "/image.png?" + System.nanoTime();
        // The url was built first. Now nothing listens on the port, so the connection fails.
        server.stop(0);
        Callback failed = new Callback();
        ImageLoader.load(unreachable, new ImageView(RuntimeEnvironment.getApplication()), failed);
        Wait.until(() -> failed.code != 0);
        // -1 is the code the downloader sets when the request throws an IOException.
        assertEquals(-1, failed.code);
    }
}
