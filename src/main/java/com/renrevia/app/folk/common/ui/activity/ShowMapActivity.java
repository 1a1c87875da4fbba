/*
 * Centres a Baidu map on a given position with a red marker, adds one marker for each camera
 * entry, and forwards lifecycle calls to the MapView.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.CameraBean;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 在地图上显示求助位置及附近的监控点
 */
@EActivity(R.layout.activity_show_map)
public class ShowMapActivity extends BaseActivity {

    @Extra
    String latitude;
    @Extra
    String longtitude;
    @Extra
    ArrayList<CameraBean.CamerasEntity> cameras;

    @ViewById(R.id.bmapView)
    MapView mMapView;

    @AfterViews
    void onInit() {
        setTitleText("位置");
        BaiduMap baiduMap = mMapView.getMap();
        // Both extras must be decimal strings: "30.5" parses to 30.5, null throws
        // NullPointerException and "abc" throws NumberFormatException.
        LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude));
        baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red)));
        // Without a cameras extra only the position marker is drawn; each camera's coordinates
        // follow the same parsing rules as the position.
        if (cameras != null) {
            for (CameraBean.CamerasEntity camera : cameras) {
                LatLng cameraLatLng = new LatLng(Double.parseDouble(camera.getLatitude()), Double.parseDouble(camera.getLongitude()));
                baiduMap.addOverlay(new MarkerOptions().position(cameraLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            }
        }
        // The map centres on the requested position, not on the cameras, at zoom level 17, after
        // all markers are added.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 17));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls: it resumes after the activity does, and pauses and
        // is destroyed before the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
