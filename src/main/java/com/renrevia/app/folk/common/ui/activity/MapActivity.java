/*
 * Lets the user pick a point on a Baidu map and returns its coordinates and address to the caller.
 * Flags come from extras that the subclass injects before init runs. init then wires the location
 * listener and the geocoder, and initMap sets up the map and its pan callback. Each first location
 * fix or finished pan updates mLatitude and mLongitude and starts a reverse geocode, whose
 * callback stores address. Location updates start in onStart and stop in onStop only when
 * needLocate is set. Tapping the right title button writes latitude, longitude and address onto
 * the launching intent and finishes with RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.List;

/**
 * 地图相关操作
 *
 */
public class MapActivity extends BaseActivity {

    private final static String TAG = MapActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * the answer to the location request is handled there.
     */
    private final static int REQUEST_CODE_LOCATE = 9997;

    TextView mTvRight;
    MapView mMapView;
    ImageView mPointView;

    /**
     * Point to show, injected from the extras; initMap draws it only when neither coordinate is
     * exactly 0.
     */
    LatLng latLng;
    /**
     * When true, init hides the right title button, so the result cannot be confirmed from it.
     */
    boolean isShowLocation;
    /**
     * When false, init clears the right title text and hides the centre pin image.
     */
    boolean showPoint = true;
    boolean showConfirmBtn = true;
    /**
     * Gates listener registration in init and starting and stopping location in onStart, onStop
     * and after a permission grant; when false, mLocationService and mLocationListener stay null.
     */
    boolean needLocate = true;

    /**
     * Last reverse-geocoded address, returned as the "address" extra; null until a geocode
     * succeeds.
     */
    String address;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
    private LocationService mLocationService;
    private MyLocationListener mLocationListener;
    private MyLocationData locData;
    private float mCurrentAccracy;
    /**
     * Heading given to the location overlay; nothing shown here changes it from 0.
     */
    private int mCurrentDirection = 0;
    // 是否首次定位
    boolean isFirstLoc = true;
    /**
     * Created in init; its reverse results go to mOnGetGeoCoderResultListener, and onDestroy
     * releases it.
     */
    private  GeoCoder mSearch;
    /**
     * Currently selected point, set by the first fix and by each finished pan or zoom, and
     * returned by onDataCallback; both stay 0.0 until one of those happens.
     */
    private double mLatitude;
    private double mLongitude;

    /**
     * Zoom level used only when drawing the injected latLng.
     */
    private float mZoom = 19;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The map view must follow the activity lifecycle; it is null before binding and after
        // onDestroy, hence the checks.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startLocate may ask for permission instead of starting; the grant callback then starts
        // location.
        if (needLocate) {
            startLocate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needLocate) {
            stopLocate();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the map view also makes any later location callback return early in
        // onReceiveLocation.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        // mLocationListener is set only when needLocate was true, so this check also covers the
        // null mLocationService case.
        if (mLocationListener != null) {
            mLocationService.unregisterListener(mLocationListener);
        }
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * Runs after views are bound and extras injected. The UI is set up by the flags first, then
     * the listener is registered, then the geocoder is created, and initMap comes last because its
     * pan callback uses mSearch.
     */
    void init() {
        setTitleText(R.string.attach_location);
        if (showPoint) {
            setRightText(R.string.confirm);
        }else {
            setRightText("");
        }

        if (!showPoint) {
            mPointView.setVisibility(View.GONE);
        }

        if (isShowLocation) {
            mTvRight.setVisibility(View.GONE);
        }else {
            mTvRight.setVisibility(View.VISIBLE);
        }

        if (needLocate) {
            mLocationService = ((BesafeApplication) getApplication()).locationService;
            mLocationListener = new MyLocationListener();
            mLocationService.registerListener(mLocationListener);
        }
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);

        initMap();

    }

    private void initMap() {
        // Sets the coordinate type for LatLng values the SDK handles here, so the returned
        // latitude and longitude are in BD09LL.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        mBaiduMap = mMapView.getMap();
        // Switched to MAP_TYPE_NORMAL once a location arrives or an injected point is drawn.
        mBaiduMap.setMapType(3);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfiguration(
                new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // The map centre under the pin becomes the selected point after every pan or zoom. The
            // address comes back later through the geocoder callback, so until then address still
            // holds the earlier result.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Log.e( TAG, "onMapStatusChangeFinish:" + mapStatus.target.latitude + "," + mapStatus.target.longitude );
                mLatitude = mapStatus.target.latitude;
                mLongitude = mapStatus.target.longitude;

                // 根据地图中心点反查地址
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLatitude, mLongitude)));
            }
        });

        if (latLng != null) {
            //看某一个点
            if(!(latLng.longitude == 0 || latLng.latitude == 0)) {
                drawPoint(mBaiduMap, latLng, mZoom);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        }
    }
    /**
     * 反地理编码结果回调，保存当前位置的地址
     */
    OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCoderResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // On a null or failed result, address keeps its previous value and only a toast is
            // shown.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                address = reverseGeoCodeResult.getAddress();
            } else {
                MyToastUtils.showToast("没有找到检索结果");
            }
        }
    };

    /**
     * The subclass binds this to the right title button; only that id returns a result.
     */
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_right_title:
                onDataCallback();

                break;
            default:
                break;
        }
    }

    /**
     * Writes onto the launching intent itself and returns it; address may still be null if no
     * geocode has succeeded.
     */
    private void onDataCallback() {
        Intent intent = getIntent();
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("longitude", mLongitude);
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);

        finish();
    }

    /*****
     *
     * 定位结果回调
     *
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Called on every fix. Each fix updates the location overlay, but only the first one
            // recentres the map at zoom 18, sets the selected point and starts a reverse geocode,
            // so later fixes do not override a point the user has panned to.
            if (location == null || mMapView == null) {
                return;
            }
            // 获取坐标类型、定位类型，具体信息可参照类参考中BDLocation类中的说明
            location.getCoorType();
            location.getLocType();

            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng llPoint = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(llPoint).zoom(18.0f);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // 根据定位结果反查地址
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLatitude, mLongitude)));
            }
        }
    }

    /**
     * 开始定位
     *
     */
    protected void startLocate() {
        //        申请定位权限
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above without fine location permission, this asks for it and returns
            // without starting; onRequestPermissionsResult starts location if permission is
            // granted.
            int checkLocationPermission = ActivityCompat
                    .checkSelfPermission( this,
                            Manifest.permission.ACCESS_FINE_LOCATION );
            if (checkLocationPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATE );
                return;
            }
        }

        // mLocationService is non-null only when needLocate is true, so callers check that flag
        // first.
        mLocationService.start();
    }

    /**
     * 停止定位
     *
     */
    protected void stopLocate() {

        // Same precondition as startLocate: call only when needLocate is true.
        mLocationService.stop();

    }

    /**
     * The left button only dismisses; the right one dismisses and opens settings through
     * goSetting.
     */
    private void showPermissionDialog() {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(R.string.dialog_permission_locate_hint);
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goSetting();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, matching the single permission asked for in
        // startLocate; an empty or denied result shows the settings dialog.
        if (requestCode == REQUEST_CODE_LOCATE && permissions != null && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResults == null  || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();

                } else {
                    if (needLocate) {
                        startLocate();
                    }
                }
            }
        }
    }

    /**
     * 更新地址文本
     *
     * @param address 默认地址
     * @param poiInfoList 周边兴趣点，取第一个的名称和地址
     */
    private void updateAddressTextByCustom(String address, List<PoiInfo> poiInfoList) {

        // Only the first POI is read, since the loop breaks after one pass.
        String zhameAddress = null;
        String zhameAddress2 = null;
        if (poiInfoList != null && poiInfoList.size() > 0) {
            for (PoiInfo poi : poiInfoList) {
                zhameAddress = poi.name;
                zhameAddress2 = poi.address;
                break;
            }
        }

        // Builds "name（address）"; for example, name A with address B gives "A（B）", and B alone
        // gives "（B）". If both are empty, the passed-in address is stored instead.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(zhameAddress)) {
            sb.append(zhameAddress);
        }
        if (!TextUtils.isEmpty(zhameAddress2)) {
            sb.append("（" + zhameAddress2 + "）");
        }
        String replaceAddress = sb.toString();
        if (!TextUtils.isEmpty(replaceAddress)) {
            this.address = replaceAddress;
        } else {
            this.address = address;
        }
    }

}
