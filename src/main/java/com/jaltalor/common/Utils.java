/*
 * Holds the Application for static access and gathers small helpers. They cover date formatting
 * and the end-of-day time, Gson parsing, density conversion, bitmap scaling and rotated drawing,
 * version lookup, angle conversion, and a few callback types. init() must run before getApp(),
 * getAppVersionName() or getPackageName(), because all three read the stored Application. The
 * bitmap helpers chain together: readBitmapById decodes a resource and passes the result to
 * getBitmap for scaling.
 */
package com.jaltalor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public final class Utils
{
    /**
     * Throwing here means even a reflective call cannot create an instance.
     */
    private Utils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static Application sApp;

    /**
     * A null argument is logged and ignored. The same Application is a no-op, and a different one
     * replaces the stored value.
     */
    public static void init(Application app)
    {
        if (app == null)
        {
            Log.e("Utils", "app is null.");
            return;
        }
        if (sApp == null)
        {
            sApp = app;
        } else
        {
            if (sApp.equals(app))
            {
                return;
            }
            sApp = app;
        }
    }

    /**
     * If init() was never called, requireNonNull throws a NullPointerException with the given
     * message.
     */
    public static Application getApp()
    {
        if (sApp != null)
        {
            return sApp;
        }
        Objects.requireNonNull(sApp, "reflect failed.");
        return sApp;
    }

    public static String formatDateStr(Date now)
    {
        // SimpleDateFormat is not thread-safe, so a new instance is built per call instead of
        // being shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //获取String类型的时间
        return dateFormat.format(now);
    }

    /**
     * Subtracts the seconds elapsed since local midnight to reach the start of today, then adds
     * 86,399 to land on 23:59:59. At 10:30:15 the elapsed part is 10×3600 + 30×60 + 15 = 37,815.
     */
    public static long getTodayEndSec()
    {
        Calendar toDay = Calendar.getInstance();
        int hour = toDay.get(Calendar.HOUR_OF_DAY);
        int minute = toDay.get(Calendar.MINUTE);
        int second = toDay.get(Calendar.SECOND);
        return (toDay.getTimeInMillis() / 1000 - hour * 3600 - minute * 60 - second + 24 * 60 * 60 - 1);
    }

    /**
     * LOWER_CASE_WITH_UNDERSCORES maps a Java field such as userName to the JSON key user_name.
     * Null or empty text returns null without parsing, and the caller casts the returned Object.
     */
    public static Object json2Object(String jsonStr, Class clas)
    {
        if (jsonStr == null || jsonStr.length() == 0)
        {
            return null;
        }
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonb.create();
        return gson.fromJson(jsonStr, clas);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest value. 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28 px. sp2px does the same with scaledDensity.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue)
    {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Scales uniformly by the smaller of the two ratios, so the result fits inside width×height
     * with its aspect ratio kept. A 200×100 source fitted into 100×100 gets scale 0.5 and becomes
     * 100×50. The source is first drawn onto a same-size copy, and the scaling works on that copy.
     */
    public static Bitmap getBitmap(Bitmap bitmap, int width, int height)
    {
        int srcWidth = bitmap.getWidth();    // 原始图片宽
        int srcHeight = bitmap.getHeight();  //原始图片高
        Matrix matrix = new Matrix();

        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        Matrix mat = new Matrix();
        canvas.drawBitmap(bitmap, mat, paint);

        float scale = Math.min(((float) width) / srcWidth, ((float) height) / srcHeight);
        matrix.postScale(scale, scale);
        Bitmap bm = Bitmap.createBitmap(newBitmap, 0, 0, srcWidth, srcHeight, matrix, true);

        // createBitmap can return its source unchanged, so the copy is recycled only when a
        // different bitmap came back. The caller's bitmap is not recycled here.
        if (!newBitmap.equals(bm) && !bitmap.isRecycled())
        {
            newBitmap.recycle();
        }
        return bm;
    }

    public static Bitmap readBitmapById(Context context, int drawableId, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inInputShareable = true;
        options.inPurgeable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(drawableId);
        // The stream is closed right after decoding, because the decoded bitmap no longer needs
        // it.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try
        {
            is.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return getBitmap(bitmap, width, height);
    }

    /**
     * Moves the bitmap's centre to the origin, rotates it by degree, then shifts it so its
     * unrotated top-left corner would sit at (x, y). The bitmap therefore turns about its own
     * centre.
     */
    public static void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degree, float x, float y)
    {
        Matrix matrix = new Matrix();
        int w_2 = bitmap.getWidth() / 2;
        int h_2 = bitmap.getHeight() / 2;
        matrix.postTranslate(-w_2, -h_2);   //图片旋转
        matrix.postRotate(degree);
        matrix.postTranslate(x + w_2, y + h_2); //图片移到View位置
        canvas.drawBitmap(bitmap, matrix, paint);
    }
    /**
     * 获取本App的当前版本号
     *
     * @return App的当前版本号
     */
    public static String getAppVersionName()
    {
        // Stays an empty string when the package lookup fails.
        String versionName = "";
        PackageManager manager = sApp.getPackageManager();
        try
        {
            PackageInfo info = manager.getPackageInfo(sApp.getPackageName(), 0);
            versionName = info.versionName;
        } catch (final PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getPackageName()
    {
        return sApp.getPackageName();
    }

    /**
     * 将角度换算为弧度
     */
    public static double change(double degree)
    {
        // 180 degrees gives π. changeAngle performs the inverse conversion.
        return degree * Math.PI / 180;
    }

    /**
     * 将弧度换算为角度
     */
    public static double changeAngle(double arc)
    {
        return arc * 180 / Math.PI;
    }

    public interface Func1<Ret, Par>
    {
        Ret call(Par par);
    }

    public interface Supplier<T>
    {
        T get();
    }

    public interface Consumer<T>
    {
        void accept(T t);
    }

    public interface OnAppStatusChangedListener
    {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs. Each callback
     * receives just the Activity.
     */
    public static class ActivityLifecycleCallbacks
    {
        public void onActivityCreated(Activity activity)
        {
        }

        public void onActivityStarted(Activity activity)
        {
        }

        public void onActivityResumed(Activity activity)
        {
        }

        public void onActivityPaused(Activity activity)
        {
        }

        public void onActivityStopped(Activity activity)
        {
        }

        public void onActivityDestroyed(Activity activity)
        {
        }
    }
}
