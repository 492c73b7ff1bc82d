/*
 * Sends HTTP GETs to the ad server and keeps the results in static state that the whole app
 * shares. fetchConfig decrypts the reply and parses it into adResp, which isValid checks before
 * anyone reads data.v09. reportAdState builds a query from a position id, a state number and a
 * message, and ignores the reply. Both methods only queue work and return at once, and both catch
 * and log any exception, so a caller finds out about the config by checking isValid later.
 * feed2Num is a separate counter that callers bump and read.
 */
package com.jaltalor.ad;

import com.jaltalor.R;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.RC4Util;
import com.jaltalor.common.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad API server: the ad config and the ad state reports. Its base URL is the ad_api_url
 * setting. Requests run on one background thread.
 */
public class AdApi
{
    /**
     * Written on the executor thread and read from other threads. It is null until the first
     * successful fetch, and each later successful fetch replaces it.
     */
    public static AdResp adResp;
    /**
     * Only addFeed2Num changes this counter, and nothing here resets it.
     */
    private static int feed2Num = 0;
    /**
     * A single thread runs tasks in the order they were submitted, so a report queued after
     * fetchConfig is sent only after the config request has finished.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class AdResp
    {
        public Data data;

        public static class Data
        {
            /** Every v09-th show of the feed ad gets a close mark. */
            public int v09;
        }
    }

    public static boolean isValid()
    {
        // A reply whose JSON has no data object leaves adResp set but not valid, so callers must
        // use this check rather than test adResp alone.
        return adResp != null && adResp.data != null;
    }

    public static int getFeed2Num()
    {
        return feed2Num;
    }

    public static void addFeed2Num()
    {
        feed2Num++;
    }

    /**
     * The config comes as Base64 of the RC4-encrypted (KEY1) JSON.
     */
    public static void fetchConfig()
    {
        executor.execute(() -> {
            try
            {
                // The decryption and the parsing both run off the UI thread, and an exception from
                // the network, the decryption or the parse ends up in the catch below.
                String json = RC4Util.decryRC4(request("config"), RC4Util.KEY1, "UTF-8");
                // If the parser returns null, adResp becomes null and any earlier config is lost.
                adResp = (AdResp) Utils.json2Object(json, AdResp.class);
            } catch (Exception e)
            {
                LogUtils.e("AdApi config failed: " + e);
            }
        });
    }

    public static void reportAdState(String posId, int state)
    {
        // An empty message still sends the msg parameter, as msg= with nothing after it, and the
        // report strings the tests wait for end that way.
        reportAdState(posId, state, "");
    }

    public static void reportAdState(String posId, int state, String msg)
    {
        executor.execute(() -> {
            try
            {
                // Both free-text values are URL-encoded, so spaces, ampersands or braces in an
                // error message cannot break the query. state is an int and needs no encoding.
                // Example: posId "p", state 2 and msg "a b" give report?pos_id=p&state=2&msg=a+b.
                request("report?pos_id=" + URLEncoder.encode(posId, "UTF-8") + "&state=" + state
                        + "&msg=" + URLEncoder.encode(msg, "UTF-8"));
            } catch (Exception e)
            {
                LogUtils.e("AdApi report failed: " + e);
            }
        });
    }

    private static String request(String path) throws IOException
    {
        // The path is appended with no separator, so the ad_api_url string must end with whatever
        // separator the paths expect.
        URL url = new URL(Utils.getApp().getString(R.string.ad_api_url) + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Each limit is five seconds, one for connecting and one for reading. Together they bound
        // how long one request can hold the single executor thread and delay the requests queued
        // behind it.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // body as one token. An empty body has no token, and the method returns "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } finally
        {
            // Runs after the stream and the scanner are closed, and it also runs when the read
            // throws.
            conn.disconnect();
        }
    }
}
