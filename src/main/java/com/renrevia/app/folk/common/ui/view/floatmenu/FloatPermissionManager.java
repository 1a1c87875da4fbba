/*
 * Answers whether this app may draw overlay windows and asks for that permission, through the
 * system overlay settings screen on API 23 and up and through a runtime permission request below
 * that. One shared instance is created eagerly.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class FloatPermissionManager {
    private static FloatPermissionManager mInstance = new FloatPermissionManager();

    public static FloatPermissionManager getInstance() {
        return mInstance;
    }

    private FloatPermissionManager() {
    }

    // 低版本或已授权时返回 true
    public boolean applyFloatWindow(Activity activity) {
        // Below API 23 this is always true, so no prompt is needed; from 23 on it asks
        // Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < 23
                || Settings.canDrawOverlays(activity);
    }

    public void requestFloatWindowPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The settings screen gives no result back, so callers check applyFloatWindow() again
            // when the user returns.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        requestPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    public void requestPermission(Activity activity, String permission) {
        // Request code 1 is the code the activity receives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
    }
}
