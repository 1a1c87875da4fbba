/*
 * Shows camera positions as markers on a Baidu map, replacing the markers it placed before.
 * setBaiduMap and setCameraLiveMarkers must both be called before addCameraToMap. That method
 * removes each marker in the shared list from the map and clears the list, then adds one marker
 * per camera entry and records it in that same list. Each marker carries its camera entry in a
 * Bundle under "infoCamare", which code holding the marker can read back through its extra info.
 */
package com.renrevia.app.folk.common.common;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;

import java.util.List;

public class CameraMapUtils {

    private BaiduMap mBaiduMap;
    // 视频摄像头列表
    private List<Marker> mCameraLiveMarkers;

    public void setBaiduMap(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setCameraLiveMarkers(List<Marker> cameraLiveMarkers) {
        this.mCameraLiveMarkers = cameraLiveMarkers;
    }

    /**
     * 加载视频Marker
     */
    public void addCameraToMap(List<CameraBean.CamerasEntity> cameraList) {
        for (int j = 0; j < mCameraLiveMarkers.size(); j++) {
            mCameraLiveMarkers.get(j).remove();
        }
        mCameraLiveMarkers.clear();
        for (int i = 0; i < cameraList.size(); i++) {
            BitmapDescriptor mIconCameraLive = BitmapDescriptorFactory.fromResource(R.drawable.icon_alarm_camare);
            // Latitude and longitude arrive as strings. A non-numeric or null value makes
            // Double.parseDouble throw, which stops the loop partway and keeps the markers added
            // so far.
            LatLng point = new LatLng(Double.parseDouble(cameraList.get(i).getLatitude()),
                    Double.parseDouble(cameraList.get(i).getLongitude()));

            MarkerOptions option = new MarkerOptions().position(point).icon(mIconCameraLive).zIndex(4).draggable(false);
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            mCameraLiveMarkers.add(marker);

            //存储本地数据
            Bundle pointBundle = new Bundle();
            pointBundle.putSerializable("infoCamare", cameraList.get(i));
            marker.setExtraInfo(pointBundle);
        }
    }
}
