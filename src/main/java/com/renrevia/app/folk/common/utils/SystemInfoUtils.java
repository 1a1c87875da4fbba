/*
 * App and display info helpers: dp to pixel conversion, screen width, and this app's version code,
 * version name and package name. Network checks are passed to NetUtils. The no-argument methods
 * use BesafeApplication.applicationContext, which must already be set.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renrevia.app.folk.common.BesafeApplication;

public class SystemInfoUtils {

    public static int dip2px(Context context, float dp) {
        // dip2px and dp2px both end in DensityUtil.dip2px.
        return DensityUtil.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Resources res, float dp) {
        // Converted with the given resources' density and truncated toward zero; 1.5 dp at density
        // 3 gives 4.5, so 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * 屏幕宽度（像素）。
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the activity's window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 stands in when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // An empty string is returned when the lookup fails or no versionName is declared.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionName() {
        return getAppVersionName(BesafeApplication.applicationContext);
    }

    public static String getPackageName() {
        return BesafeApplication.applicationContext.getPackageName();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.hasNetwork(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up this app's own package with no extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
