package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Eager singleton, created when the class loads; the constructor is private.
 */
public class FloatPermissionManager {
    private static FloatPermissionManager mInstance = new FloatPermissionManager();

    public static FloatPermissionManager getInstance() {
        return mInstance;
    }

    private FloatPermissionManager() {
    }

    // 低版本、已授权或无需展示说明时返回 true
    public boolean applyFloatWindow(Activity activity) {
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW) ==
                PackageManager.PERMISSION_GRANTED
                || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public void requestFloatWindowPermission(Activity activity) {
        requestPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public void requestPermission(Activity activity, String permission) {
        // Request code 1 is the value the activity's permission-result callback receives.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
    }
}
