/*
 * Shows a task's recorded locations both as a list and as markers on a map, with one item
 * highlighted at a time. onCreate initialises the map SDK, lays out the screen, centres the map on
 * a fixed point and wires the list to the shared data list, then requests the locations for id. A
 * successful response refills data, refreshes the adapter and rebuilds the markers. Tapping a list
 * row or a marker goes through changOverlay, which resets every marker and flag, highlights the
 * chosen one and may show its description above it. Row i and markerList element i are expected to
 * describe the same location.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.LocationInfoAdapter;
import com.renrevia.app.folk.common.bean.task.TaskLocationsBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskLocationParam;
import com.renrevia.app.folk.common.net.result.TaskLocationResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LocationInfoActivity extends BaseActivity {
    /**
     * Not assigned in this class; it is bound when setContentView runs through the subclass's
     * override, which must happen before the adapter is attached.
     */
    ListView lv_locationInfo;
    /**
     * Task id sent with the request; it is boxed, so it stays null when no id was supplied.
     */
    Long id;
    /**
     * The same list object the adapter displays, so it is changed in place rather than replaced.
     */
    private List<TaskLocationsBean.LocationsBean> data;
    //百度定位
    LocationClient mLocClient;
    private MapView mMapView = null; // 地图View
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * mIconMaker is the normal marker icon, redIconMaker the selected one, and textMaker the most
     * recently rendered description bubble.
     */
    BitmapDescriptor mIconMaker;
    BitmapDescriptor textMaker;
    BitmapDescriptor redIconMaker;

    private LocationInfoAdapter adapter;
    /**
     * Markers in the same order as their locations in data, so list positions index into it
     * directly.
     */
    private List<Marker> markerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        // After this call the list view is bound, which the adapter setup below depends on.
        setContentView(R.layout.activity_location_info);
        mMapView = (MapView) findViewById(R.id.baiduMapView);
        mMapView.showZoomControls(false);//隐藏缩放控件
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        mMapView.setLongClickable(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        // Placed before any data arrives; the clear() in addOvelay later removes this marker along
        // with everything else.
        showMapWithLocationClient();
        mMapView.setClickable(true);

        data = new ArrayList<>();
        markerList = new ArrayList<>();
        adapter = new LocationInfoAdapter(data, this);
        lv_locationInfo.setAdapter(adapter);

        lv_locationInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses the row position as a marker index, relying on markerList following the
                // order of data.
                changOverlay(markerList.get(position));
            }
        });
        getData();
    }

    @Override
    protected void onDestroy() {
        // The map view is released before the activity's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }

    void getData() {
        // The session comes from myPrefs and the id from the extra; both are filled in before this
        // onCreate runs when the activity is started as LocationInfoActivity_.
        Call<TaskLocationResult> call = userBiz.taskLocations(new TaskLocationParam(myPrefs.sessionId().get(),id));
        call.enqueue(new MyCallback<TaskLocationResult>(this,call) {
            @Override
            public void onSuccessRequest(TaskLocationResult response) {
                // Only a non-null response with status 1 updates the screen; other statuses,
                // failures and the after-request hook do nothing here.
                if (null!=response && response.getStatus() == 1){
                    initData(response.getData().getLocations());
                }
            }

            @Override
            public void onFailureRequest(Call<TaskLocationResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void initData(List<TaskLocationsBean.LocationsBean> locations) {
        data.clear();
        // Contents are copied into the shared list so the adapter's reference stays valid; a null
        // locations list throws here.
        data.addAll(locations);
        adapter.notifyDataSetChanged();
        addOvelay();
    }

    /**
     * 添加地图覆盖物
     */
    private void addOvelay() {
        mIconMaker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_f);
        redIconMaker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_red);
        // Removes all overlays, including the starting marker, before the markers are redrawn.
        mBaiduMap.clear();
        LatLng last=null;
        for (int i = 0; i < data.size(); i++) {
            TaskLocationsBean.LocationsBean bean = data.get(i);
            // Latitude and longitude arrive as strings; a null or non-numeric value throws and
            // stops the loop.
            LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()),Double.parseDouble(bean.getLongitude()));
            MarkerOptions options = new MarkerOptions().position(latLng)
                    .icon(mIconMaker).zIndex(5);
            Marker marker= (Marker) mBaiduMap.addOverlay(options);
            Bundle mBundle = new Bundle();
            // The bean travels with the marker so changOverlay can recover it from a marker tap
            // without searching data.
            mBundle.putSerializable("info", bean);
            marker.setExtraInfo(mBundle);
            markerList.add(marker);
            last=latLng;
        }
        // last holds the final item's position; an empty list leaves it null and the camera stays
        // put, otherwise the map zooms to level 19 on that point.
        if (null!=last){
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(last, 19);
            mBaiduMap.animateMapStatus(u, 5);
        }


        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                changOverlay(marker);

                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }

    private void changOverlay(Marker marker) {
        // Resets every marker and row flag first, so only one item ends up highlighted.
        for (int i = 0; i < data.size(); i++) {
            markerList.get(i).setIcon(mIconMaker);
            data.get(i).setiSelector(false);
        }
        adapter.notifyDataSetChanged();
        marker.setIcon(redIconMaker);
        TaskLocationsBean.LocationsBean bean= (TaskLocationsBean.LocationsBean) marker.getExtraInfo().get("info");
        bean.setiSelector(true);
        adapter.notifyDataSetChanged();
        // An info window is shown only when the description is non-empty.
        if (null!=bean.getDescription()&&!"".equals(bean.getDescription())) {
            TextView textView=new TextView(getApplicationContext());
            textView.setBackgroundResource(R.drawable.write_bg);
            textView.setPadding(10,10,10,10);
            textView.setTextColor(getResources().getColor(R.color.c333333));
            textView.setText(bean.getDescription());
            textMaker=BitmapDescriptorFactory.fromView(textView);

            LatLng ll=marker.getPosition();
            // Moves the anchor 45 screen pixels up so the bubble sits above the marker icon: a
            // marker drawn at (300, 800) gets its window anchored at (300, 755), which is then
            // converted back to a map position.
            Point p = mBaiduMap.getProjection().toScreenLocation(ll);
            p.y -= 45;
            LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
            InfoWindow mInfoWindow = new InfoWindow(textMaker, llInfo, 1,
                    new InfoWindow.OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                        }
                    });
            mBaiduMap.showInfoWindow(mInfoWindow);
        }

    }

    /**
     * 定位到某个地方
     *
     **/
    private void showMapWithLocationClient() {
        // Starting view: this fixed coordinate is converted from the COMMON coordinate type into
        // the map's own system, and the camera zooms to level 17 there.
        LatLng sourceLatLng=new LatLng(39.999369,116.382208);
        CoordinateConverter converter  = new CoordinateConverter();
        converter.coord(sourceLatLng);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng desLatLng = converter.convert();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 17);
        mBaiduMap.animateMapStatus(u);
        MarkerOptions options = new MarkerOptions().position(desLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ease_icon_marka)).zIndex(4).draggable(true);
        mBaiduMap.addOverlay(options);
    }

    void OnViewClick(View view) {
        if (view.getId() == R.id.iv_down) {
        }
    }
}
