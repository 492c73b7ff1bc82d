/*
 * Robolectric tests of the common helpers. They cover the once-a-day permission request, RC4 with
 * its Base64 and hex forms, and the Utils conversions for JSON, dates, sizes, bitmaps, rotation,
 * package data and angles. The xhdpi qualifier sets the density to 2, so the pixel results are
 * exact.
 */
package com.jaltalor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jaltalor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CommonTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestPermissionsAsksForMissingOnesAtMostOnceADay()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SharedPreferences pref = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Permissions are missing and no time is stored, so the call returns false. The null
        // assertion below shows that neither of the first two calls actually asked; the first one
        // only stamped LAST_REQ_TIME.
        assertFalse(PermissionUtils.requestPermissions(activity, 7));
        assertTrue(pref.getLong("LAST_REQ_TIME", 0) > 0);
        assertFalse(PermissionUtils.requestPermissions(activity, 7));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // 25 hours is 90,000,000 ms. Moving the stamp that far back puts it past the one-day gap,
        // so the next call does ask.
        pref.edit().putLong("LAST_REQ_TIME", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        assertFalse(PermissionUtils.requestPermissions(activity, 7));
        // The request code passed in comes back unchanged in the recorded request.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WAKE_LOCK);
        // With these eight permissions granted, the call returns true.
        assertTrue(PermissionUtils.requestPermissions(activity, 7));
    }

    @Test
    public void rc4EncryptsToBase64AndBackAndHexRoundTrips() throws Exception
    {
        // The text mixes ASCII JSON with multi-byte UTF-8 characters, so the charset is exercised
        // on both the encrypt side and the decrypt side.
        String text = "{\"data\":{\"v09\":3}} 广告配置";
        String encrypted = RC4Util.encryRC4String(text, RC4Util.KEY1, "UTF-8");
        // The Base64 ciphertext must not reveal the plaintext field name.
        assertFalse(encrypted.contains("v09"));
        assertEquals(text, RC4Util.decryRC4(encrypted, RC4Util.KEY1, "UTF-8"));
        // RC4 is symmetric, so only the same key undoes it, and a different key must not give back
        // the plaintext.
        assertNotEquals(text, RC4Util.decryRC4(encrypted, "another key", "UTF-8"));
        // the published RC4 test vector: key "Key", text "Plaintext"
        assertEquals("bbf316e8d940af0ad3", RC4Util.bytesToHex(RC4Util.encryRC4Byte("Plaintext", "Key", null)));

        // Edge bytes: zero, a single-digit hex value, 16, -1 and both signed extremes. Negatives
        // must print as two lowercase digits, so -1 becomes ff and -128 becomes 80.
        byte[] bytes = {0, 15, 16, -1, -128, 127};
        assertEquals("000f10ff807f", RC4Util.bytesToHex(bytes));
        assertArrayEquals(bytes, RC4Util.hexToByte("000f10ff807f"));
        // An odd-length string is read as if it had a leading zero, so abc becomes 0a bc.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xbc}, RC4Util.hexToByte("abc"));
    }

    /**
     * These camel-case fields are filled from snake_case JSON keys in the test below.
     */
    static class Sample
    {
        int adCount;
        String posId;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void utilsConvertJsonDatesSizesBitmapsAndAngles()
    {
        Sample sample = (Sample) Utils.json2Object("{\"ad_count\":3,\"pos_id\":\"p1\"}", Sample.class);
        assertEquals(3, sample.adCount);
        assertEquals("p1", sample.posId);
        // An empty string gives null instead of throwing.
        assertNull(Utils.json2Object("", Sample.class));

        // Only the date part is kept, as year-month-day with a zero-padded month and day, and
        // 23:59 stays on the same day. Month 0 in GregorianCalendar is the first month.
        assertEquals("2026-01-02", Utils.formatDateStr(new GregorianCalendar(2026, 0, 2, 23, 59).getTime()));
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        // getTodayEndSec is today's 23:59:59 in local time, in whole seconds. Dividing by 1000
        // drops the milliseconds that end keeps from the current time.
        assertEquals(end.getTimeInMillis() / 1000, Utils.getTodayEndSec());

        // At density 2 and font scale 1, 10.3 × 2 = 20.6. Both conversions give 21, not the
        // truncated 20.
        assertEquals(21, Utils.dip2px(app, 10.3f));
        assertEquals(21, Utils.sp2px(app, 10.3f));

        // A 200×100 bitmap fitted into 50×50 keeps its 2:1 ratio: the width limit gives a scale of
        // 0.25, so the result is 50×25.
        Bitmap fitted = Utils.getBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 50);
        assertEquals(50, fitted.getWidth());
        assertEquals(25, fitted.getHeight());
        // The result is 24×24, so the 100 acts as an upper bound rather than a target size.
        Bitmap read = Utils.readBitmapById(app, R.drawable.age, 24, 100);
        assertEquals(24, read.getWidth());
        assertEquals(24, read.getHeight());

        // turned half round, the left red column is drawn on the right
        Bitmap halves = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.RED, Color.BLUE}, 2, 2, Bitmap.Config.ARGB_8888);
        Bitmap drawn = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Utils.drawRotateBitmap(new Canvas(drawn), new Paint(), halves, 180, 0, 0);
        assertEquals(Color.BLUE, drawn.getPixel(0, 1));
        assertEquals(Color.RED, drawn.getPixel(1, 1));

        // Both values come from the test build's manifest and version settings.
        assertEquals("1.0", Utils.getAppVersionName());
        assertEquals("com.jaltalor", Utils.getPackageName());
        // change turns degrees into radians and changeAngle turns radians into degrees, so 180
        // gives π and π/2 gives 90.
        assertEquals(Math.PI, Utils.change(180), 1e-12);
        assertEquals(90, Utils.changeAngle(Math.PI / 2), 1e-12);
    }
}
