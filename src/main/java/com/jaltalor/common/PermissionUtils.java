/*
 * Requests a fixed set of runtime permissions, at most once per day, and reports whether all of
 * them are already granted. A timestamp in the app's SharedPreferences controls the pacing.
 * checkPermissions collects each denied permission into a shared static list, and
 * requestPermissions sends that whole list in a single system request. The result is true only
 * when nothing is missing. Every path that sends a request, or decides not to, returns false.
 */
package com.jaltalor.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils
{
    static final String LAST_REQ_PERMISSION_TIME = "LAST_REQ_TIME";
    /**
     * Shared scratch list filled by checkPermissions(). requestPermissions() clears it first, so
     * entries added by a direct checkPermissions() call remain until then.
     */
    static List<String> permissionList = new ArrayList<>();

    private PermissionUtils()
    {
    }

    public static boolean requestPermissions(Activity context, int requestCode)
    {
        SharedPreferences pref = Utils.getApp().getSharedPreferences(Utils.getApp().getPackageName(), Context.MODE_PRIVATE);
        long lastTime = pref.getLong(LAST_REQ_PERMISSION_TIME, 0);
        // The first call only records a timestamp and requests nothing. The earliest request
        // therefore comes at least a day later.
        if (lastTime == 0)
        {
            pref.edit().putLong(LAST_REQ_PERMISSION_TIME, System.currentTimeMillis()).apply();
            return false;
        }

        if (Build.VERSION.SDK_INT < 23)
        {
            return false;
        }

        permissionList.clear();
        checkPermissions(context, Manifest.permission.INTERNET);
        checkPermissions(context, Manifest.permission.READ_PHONE_STATE);
        checkPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE);
        checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkPermissions(context, Manifest.permission.ACCESS_WIFI_STATE);
        checkPermissions(context, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        checkPermissions(context, Manifest.permission.WAKE_LOCK);

        if (permissionList.size() > 0)
        {
            long now = System.currentTimeMillis();

            // 24 × 60 × 60 × 1000 = 86,400,000 ms. The stamp is refreshed only when a request is
            // actually sent.
            if ((now - lastTime) < 24 * 60 * 60 * 1000)
            {
                return false;
            }
            pref.edit().putLong(LAST_REQ_PERMISSION_TIME, System.currentTimeMillis()).apply();

            String[] reqs = new String[permissionList.size()];
            permissionList.toArray(reqs);
            context.requestPermissions(reqs, requestCode);
            // Returns false because the user's answer arrives later, through the activity's
            // permission result callback.
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Besides returning the result, this adds each denied permission to permissionList.
     * checkSelfPermission exists from API 23, which matches the version check in
     * requestPermissions.
     */
    public static boolean checkPermissions(Activity context, String permission)
    {
        int res = context.checkSelfPermission(permission);
        if (res == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        } else
        {
            LogUtils.d("checkPermissions：" + permission + "->FALSE");
            permissionList.add(permission);
            return false;
        }
    }
}
