/*
 * Holds app-wide constants and builds the strings encoded into user and group QR codes. Each
 * builder picks one of two download-page addresses by Utils.getApp(): the YiLing address when it
 * returns 2, the ChangAn address for every other value. It then appends the id as a query
 * parameter.
 */
package com.renrevia.app.folk.common.common;

import com.renrevia.app.folk.common.utils.Utils;

/**
 * 常量
 *
 */

public class Global {

    public static final String APP_DOWNLOAD_URL_ChangAn = "http://www.vendor.example/app_besafe/download/index.html";
    public static final String APP_DOWNLOAD_URL_YiLing = "http://www.vendor.example/app_folk/download/index.html";
    public static final String PLATRORM = "folk";
    public static long serviceId = 130896L;

    /**
     * get the {userId}'s qrCode content.
     *
     * @param userId
     * @return
     */
    public static String getQrCodeForUser(long userId) {


        int app = Utils.getApp();
        StringBuilder appUrl;
        // 应用类型为 2 时使用 YiLing 的下载地址
        if (app == 2) {
            appUrl = new StringBuilder(APP_DOWNLOAD_URL_YiLing);
        } else {
            appUrl = new StringBuilder(APP_DOWNLOAD_URL_ChangAn);
        }
        // Example: userId 42 gives the chosen address followed by ?userId=42.
        return appUrl.append("?userId=").append(userId).toString();
    }

    /**
     * get the {userId}'s qrCode content.
     *
     * @param userId
     * @param channel
     * @return
     */
    public static String getQrCodeForUser(long userId, String channel) {

        int app = Utils.getApp();
        StringBuilder appUrl;
        if (app == 2) {
            appUrl = new StringBuilder(APP_DOWNLOAD_URL_YiLing);
        } else {
            appUrl = new StringBuilder(APP_DOWNLOAD_URL_ChangAn);
        }
        // The channel comes first: channel "abc" and userId 42 give ?c=abc&userId=42. A null
        // channel is appended as the text null.
        return appUrl.append("?c=").append(channel)
                .append("&userId=").append(userId).toString();
    }

    /**
     * get the {groupId}'s qrCode content.
     *
     * @param groupId
     * @return
     */
    public static String getQrCodeForGroup(long groupId) {
        int app = Utils.getApp();
        StringBuilder appUrl;
        if (app == 2) {
            appUrl = new StringBuilder(APP_DOWNLOAD_URL_YiLing);

        } else {
            appUrl = new StringBuilder(APP_DOWNLOAD_URL_ChangAn);
        }
        // Same address choice, followed by ?groupId= and the group id.
        return appUrl.append("?groupId=").append(groupId).toString();
    }


}
