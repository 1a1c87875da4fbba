/*
 * Launches driving guidance to a destination by picking the first installed map app in a fixed
 * order and handing it a deep-link URI, with a web page as the fallback when none is installed.
 * navigation() checks BAIDU_PACKAGE_NAME, then GAODE_PACKAGE_NAME, then TENCENT_PACKAGE_NAME, and
 * uses only the first match, so a device with several of them always goes to the first. The first
 * branch and the web fallback send the destination as given with coord_type=bd09ll. The other two
 * branches first pass it through CoordinateConversion.bd_google_encrypt. The two private helpers
 * only build a URI string and start an activity for it.
 */
package com.renrevia.app.folk.common.civil.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.ApkUtils;
import com.renrevia.app.folk.common.utils.CoordinateConversion;
import com.renrevia.app.folk.common.utils.Point;

public class Navigation {

    /**
     * 百度地图包名
     */
    private static final String BAIDU_PACKAGE_NAME   = "com.baidu.BaiduMap";

    /**
     * 高德地图包名
     */
    private static final String GAODE_PACKAGE_NAME   = "com.autonavi.minimap";

    /**
     * 腾讯地图包名
     */
    private static final String TENCENT_PACKAGE_NAME = "com.tencent.map";

    /**
     * Scheme prefix for the URI built by invokeNavi; "routeplan?" and the query parameters are
     * appended after it.
     */
    private static final String BASE_URL = "qqmap://map/";


    /**
     * end supplies the destination in every branch, location is used as the destination name only
     * in the second and third branches, and start is read only in the third.
     */
    public static void navigation(LatLng start, LatLng end, String location, Context context) {
        //如果存在百度地图
        if (ApkUtils.isAppAvilible(context, BAIDU_PACKAGE_NAME)) {
            Intent intent = new Intent();
            // The destination is written as latitude,longitude, e.g. end (39.9, 116.4) gives
            // destination=39.9,116.4, and src carries this app's package name.
            intent.setData(Uri
                    .parse("baidumap://map/direction?coord_type=bd09ll&" + "destination=" + end.latitude + "," + end.longitude
                            + "&mode=driving&" + "src=" + context.getPackageName()));
            context.startActivity(intent); // 启动调用

            //如果存在高德地图
        }else if(ApkUtils.isAppAvilible(context,GAODE_PACKAGE_NAME)){
            // This app receives converted coordinates, not the raw ones the first branch sends.
            Point mGaodeBdPoint = CoordinateConversion.bd_google_encrypt(end.latitude, end.longitude);
            openGaodeMapToGuide(context
                    , mGaodeBdPoint.getLat(), mGaodeBdPoint.getLng(), location);

            //如果存在腾讯地图
        }else if(ApkUtils.isAppAvilible(context,TENCENT_PACKAGE_NAME)){
            //起点Google
            Point start_google = CoordinateConversion.bd_google_encrypt(start.latitude, start.longitude);
            String start_google_str = start_google.getLat()+","+start_google.getLng();
            //终点Google
            Point end_google = CoordinateConversion.bd_google_encrypt(end.latitude, end.longitude);
            String end_google_str = end_google.getLat()+","+end_google.getLng();
            // from, fromcoord and policy are null, so invokeNavi leaves those parameters out;
            // location becomes the to name and the converted point becomes tocoord.
            invokeNavi(context,"drive", "2", null, null,
                    location, end_google_str, null, context.getPackageName());
        } else {
            // 如果没有安装地图应用，则用WebView跳转到百度地图网页
            String url = "http://api.map.baidu.com/direction?" + "coord_type=bd09ll&" + "destination=" + end.latitude + "," + end.longitude
                    + "&mode=driving&" + "output=html&" + "src=" + context.getPackageName();
            // Reached only when none of the three packages is installed: the same destination
            // query, plus output=html, is opened in the app's own WebView activity.
            WebviewCommonActivity_.intent(context).url(url).start();
        }
    }

    /**
     * 腾讯地图路线规划
     */
    private static void invokeNavi(Context context,String type, String coordType, String from, String fromcoord,
                                   String to, String tocoord, String policy, String referer) {
        // type, to, tocoord and referer are always appended. The optional parameters follow only
        // when TextUtils.isEmpty is false, which treats null and "" alike. For the call in
        // navigation() this gives routeplan?type=drive&to=…&tocoord=…&referer=…&coord_type=2.
        StringBuffer sb = new StringBuffer(BASE_URL);
        sb.append("routeplan?");
        sb.append("type=").append(type);
        sb.append("&to=").append(to);
        sb.append("&tocoord=").append(tocoord);
        sb.append("&referer=").append(referer);
        if (!TextUtils.isEmpty(from)) {
            sb.append("&from=").append(from);
        }
        if (!TextUtils.isEmpty(fromcoord)) {
            sb.append("&fromcoord=").append(fromcoord);
        }
        if (!TextUtils.isEmpty(policy)) {
            sb.append("&policy=").append(policy);
        }
        if (!TextUtils.isEmpty(coordType)) {
            sb.append("&coord_type=").append(coordType);
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(sb.toString()));
        context.startActivity(intent);
    }


    /**
     * 打开高德地图进行导航
     *
     * @param context
     * @param lat     纬度
     * @param lon     经度
     * @param name    目的地的名称
     */

    private static void openGaodeMapToGuide(Context context,double lat, double lon, String name) {

        // ACTION_VIEW with CATEGORY_DEFAULT lets the navi URI resolve like an ordinary link. name
        // goes into poiname, lat and lon are the already converted coordinates, and dev, t and
        // style are fixed values.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri url = Uri.parse("androidamap://navi?sourceApplication=" + context.getPackageName()
                + "&lat=" + lat + "&lon=" + lon + "&poiname=" + name + "&dev=0&t=1&style=2");
        intent.setData(url);
        context.startActivity(intent);
    }
}
