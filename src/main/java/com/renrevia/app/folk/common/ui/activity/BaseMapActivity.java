/*
 * Base for map screens. initMapView stores the map view's measured size on each layout pass, then
 * calls the refreshMap hook, and hides the view's second child if it is an image or a zoom
 * control. initMap sets a starting zoom of 15 and adds a listener that animates the map to the
 * final status after each change.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

public class BaseMapActivity extends BaseActivity {

    /**
     * Zero until the first layout pass has measured the map view.
     */
    protected int mMapViewHeight;
    protected int mMapViewWidth;

    /**
     * 隐藏百度 LOGO;
     * @param mapView MapView
     */
    protected void initMapView(final MapView mapView){
        // The listener is never removed, so refreshMap runs on every global layout, not only the
        // first.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMapViewWidth = mapView.getMeasuredWidth();
                mMapViewHeight = mapView.getMeasuredHeight();
                refreshMap();
            }
        });
        // Only the child at index 1 is checked; INVISIBLE hides it but keeps its space in the
        // layout.
        final View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            //隐藏
            child.setVisibility(View.INVISIBLE);
        }
    }

    protected void initMap(BaiduMap baiduMap){
        //地图默认级别
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
        //设置地图中心点便于缩放
        baiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener(baiduMap) );
    }

    /**
     * Empty hook for subclasses, called after the map size is updated.
     */
    public void refreshMap(){

    }

    private class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener{

        private BaiduMap mMap;

        public MyOnMapStatusChangeListener(BaiduMap baiduMap){
            mMap = baiduMap;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // When a gesture ends, the final status is applied again as an animation.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mMap.animateMapStatus(mapStatusUpdate);
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }
    }

}
