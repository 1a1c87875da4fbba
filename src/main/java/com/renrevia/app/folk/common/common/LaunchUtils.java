/*
 * Opens the live view screen for a camera entry through the LiveActivity_ intent builder, passing
 * the entity and its id; a null entry opens nothing.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.text.TextUtils;

import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.ui.activity.LiveActivity_;

public class LaunchUtils {

    public static boolean sIsNVR;

    public static void startLive(Context context,CameraBean.CamerasEntity queueBean) {
        if (queueBean==null) {
            return;
        }

        queueBean.getType();
        LiveActivity_.intent(context)
                .cameraEntity(queueBean)
                .videoId(queueBean.getId())
                .start();
    }

    /**
     * True only when the entity exists, its IP, username and password are non-empty, and its port
     * is not 0.
     */
    private static boolean checkParams(CameraBean.CamerasEntity entity) {
        return entity != null
                && !TextUtils.isEmpty(entity.getDevIP())
                && entity.getDevPort() != 0
                && !TextUtils.isEmpty(entity.getUsername())
                && !TextUtils.isEmpty(entity.getPassword());
    }

}
