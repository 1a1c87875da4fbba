/*
 * Drives one BaiduMap taken from a map view, and until init stores it, updateStatus returns
 * without effect. updateStatus recentres the camera at zoom 18 and, when asked, replaces the
 * single marker it tracks. setCenter makes the same move without a marker, using the shared
 * CurrentLocation fields and skipping a (0,0) position. convertTrace2Map copies a trace-SDK
 * coordinate into the map SDK's LatLng.
 */
package com.renrevia.app.folk.common.track.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.track.model.CurrentLocation;

/**
 * 轨迹地图：把地图移到当前位置，并在该处显示一个标记。
 */
public class MapUtil {

    private static final float DEFAULT_ZOOM = 18f;
    private static MapUtil instance;

    private BaiduMap baiduMap;
    private Overlay marker;

    /**
     * Lazy singleton; it is synchronized so that concurrent first calls still create only one
     * instance.
     */
    public static synchronized MapUtil getInstance() {
        if (instance == null) {
            instance = new MapUtil();
        }
        return instance;
    }

    public void init(MapView mapView) {
        baiduMap = mapView.getMap();
        // The old marker is forgotten rather than removed, so the next marker update on the new
        // map has nothing to remove.
        marker = null;
    }

    /**
     * 有最近的轨迹位置时把地图移过去。
     */
    public void setCenter(BesafeApplication trackApp) {
        if (!CommonUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
            updateStatus(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude), false);
        }
    }

    /**
     * 鹰眼轨迹点（百度经纬度）转为地图坐标。
     */
    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        return new LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }

    /**
     * 地图移到 latLng；showMarker 为 true 时在该处显示（移动）位置标记。
     */
    public void updateStatus(LatLng latLng, boolean showMarker) {
        if (baiduMap == null || latLng == null) {
            return;
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
        if (showMarker) {
            if (marker != null) {
                marker.remove();
            }
            marker = baiduMap.addOverlay(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        }
    }
}
