/*
 * Lets the user pick a place on a map by moving it under a fixed center marker, then either
 * returns that place to the caller or submits it as a supplement to an alarm record. Each time the
 * camera stops, the center is saved to preferences and reverse-geocoded, and the first POI of the
 * result fills the label and the latitude, longitude, building-name and address strings.
 * MyLocationListener moves the camera to the first location fix, and the re-locate button moves it
 * back to the latest fix. Confirm either returns the label text and coordinate strings, or
 * snapshots the map and uploads it as a JPEG, which leads to the supplement submit. The title's
 * right button instead returns the last camera-center coordinates as doubles.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoSupplementParam;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

@EActivity
public class LocationGetActivity extends BaseCreateActivity {
    /**
     * Page opened by showExplain in the in-app web view activity.
     */
    private static final String URL_EXPLAIN = "http://www.vendor.example/app/alarm_fn.html";
    private static final String TAG = LocationGetActivity.class.getSimpleName();

    @ViewById
    MapView mMapView;
    @ViewById
    View mRootView, mTitleView;
    @ViewById
    TextView mTvPoi;
    @ViewById
    TextView mTvAddress;
    @ViewById
    ImageView mPointView;
    @ViewById
    CardView mCvAddress;

    /**
     * When false, init hides the center marker image.
     */
    @Extra
    boolean showPoint = true;
    @Extra
    boolean showConfirmBtn = true;
    /**
     * When false, onStart starts no location updates, but the GPS check still runs.
     */
    @Extra
    boolean needLocate = true;
    /**
     * Chooses the confirm path: true returns address and coordinates to the caller, false uploads
     * a map snapshot and submits the alarm supplement.
     */
    @Extra
    boolean isOnlyGetLocation;
    @Extra
    int alarmType;
    /**
     * Sent as the police id of the supplement request in upLoadPoliceSupplement.
     */
    @Extra
    long id;

    @ViewById
    TextView mTvRight;

    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Passed as the direction of the first location data drawn on the map; nothing in this class
     * changes it from 0.
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0;
    private double mCurrentLon = 0;
    private float mCurrentAccracy;

    /**
     * Only the first fix moves the map; later fixes only refresh mCurrentLocation and the current
     * coordinates, so the user's panning is not undone.
     */
    boolean isFirstLoc = true;
    /**
     * Latest fix from the location service; it stays null until the first fix arrives, and
     * reLocate does nothing until then.
     */
    private BDLocation mCurrentLocation;


    /**
     * Reverse geocoder created in init and destroyed in onDestroy; its results arrive
     * asynchronously in mOnGetGeoCoderResultListener.
     */
    private GeoCoder mSearch;

    /**
     * Zoom level used both for the first-fix camera move and for reLocate.
     */
    private float mZoom = 20f;
    private LocationService mLocationService;
    private MyLocationListener mLocationListener;

    // 屏幕中点距左的偏移量
    private int mCenterPointOffsetX;
    // 屏幕中点距上的偏移量
    private int mCenterPointOffsetY;

    /**
     * initMap draws a point for this only when it is non-null and both coordinates are non-zero.
     */
    LatLng latLng;

    private int mMapViewHeight;
    private int mOptionViewHeight;
    private int mOptionViewMarginBottom;
    /**
     * Camera target recorded when the map stops moving; onDataCallback returns these, and they
     * stay 0 until the first camera change finishes.
     */
    private double mLatitude, mLongitude;
    private HttpUtils mHttpUtils;
    private int mCurrentUploadIndex;
    /**
     * Attachments built from uploaded image URLs and passed to the supplement submit; cleared on
     * each confirm and after a successful submit.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Holds the single snapshot file for the current upload; upload indexes into it with its i
     * argument.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Name of the first POI from the latest reverse geocode with POIs; sent as the supplement's
     * location.
     */
    private String locationBuildName = "";
    private String address = "";
    /**
     * Coordinates of the first POI as strings; they stay null until a reverse geocode returns at
     * least one POI, and the confirm paths send them as they are.
     */
    String latitude;
    String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 定位初始化
        if (needLocate) {
            // Without the permission, the request is made and onStart returns early, so the GPS
            // check below is skipped this time. Locating then starts from
            // onRequestPermissionsResult, whose request code must stay REQUEST_PERMISSION_LOCTION.
            if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]
                        {android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCTION);
                return;
            }
            startLocate();
        }
        // Only the GPS provider is checked, so the dialog appears even when network location is
        // on. Returning from the settings screen runs onStart again, so the check repeats.
        if (!checkGPSIsOpen()) {
            showGPSopenDialog();
        }
    }



    @Override
    protected void onDestroy() {
        // The location service belongs to the application and outlives this activity, so it is
        // stopped and the listener, which holds this activity, is unregistered here.
        stopLocate();
        if (mLocationListener != null) {
            mLocationService.unregisterListener(mLocationListener);
        }
        // 关闭定位图层
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        // Assumes init ran, since mSearch is created there.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // MapView needs the activity's resume and pause forwarded so its rendering follows the
        // activity lifecycle.
        super.onResume();
        // 地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 地图
        mMapView.onPause();
    }

    @AfterViews
    void init() {
        // Horizontal screen center used as the targetScreen x for camera moves; a 1080 px wide
        // screen gives 540.
        mCenterPointOffsetX = getResources().getDisplayMetrics().widthPixels / 2;
        mOptionViewMarginBottom = getResources().getDimensionPixelSize(R.dimen.alarm_map_option_margin_bottom);
        mOptionViewHeight = getResources().getDimensionPixelOffset(R.dimen.alarm_map_option_height);

        setTitleText("当前位置");

        if (!showPoint) {
            mPointView.setVisibility(View.GONE);
        }

        // The shared service is taken from the application and gets this activity's listener;
        // onDestroy undoes the registration.
        mLocationService = ((BesafeApplication) getApplication()).locationService;
        // 注册监听
        mLocationListener = new MyLocationListener();
        mLocationService.registerListener(mLocationListener);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);


        initMap();
    }

    /**
     * Sets up the map layer and camera listener, and measures the map once so camera moves can
     * place the target at the marker's screen position.
     */
    private void initMap() {
        // Coordinates passed to and from the map SDK are then BD09 latitude/longitude, so every
        // stored and returned coordinate uses that system.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mMapView.getHeight();
                // The listener ignores layout passes where the map has no height yet and removes
                // itself after the first real one, so the offset is computed once. Until then
                // mCenterPointOffsetY stays 0.
                if (height > 0) {
                    mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mMapViewHeight = height;

                    // Vertical target point is half the map height plus 44 dp. For a 1600 px map
                    // at density 3 this gives 800 + 132 = 932 px.
                    mCenterPointOffsetY = (mMapViewHeight / 2) + UiUtils.dip2px(LocationGetActivity.this, 44);
                }
            }
        });
        // 地图
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); //普通地图

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        // FOLLOWING mode with direction shown; mCurrentMarker is never assigned here, so null is
        // passed as the marker.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * 地图状态改变开始时调用此接口，返回地图状态信息
             *
             * @param mapStatus 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            /**
             * 地图状态变化中
             *
             * @param mapStatus 当前地图状态
             */
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // Overload that also receives a reason code; nothing is done at the start of a change.
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            /**
             * 地图状态改变结束
             *
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(final MapStatus mapStatus) {
                Log.e(TAG, "onMapStatusChangeFinish:" + mapStatus.target.latitude + "," + mapStatus.target.longitude);
                mLatitude = mapStatus.target.latitude;
                mLongitude = mapStatus.target.longitude;

                myPrefs.latitude().put(String.valueOf(mLatitude));
                myPrefs.longitude().put(String.valueOf(mLongitude));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLatitude, mLongitude)));
            }
        });

        if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
            drawPoint(mBaiduMap, latLng, mZoom);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Logs each POI name of a fix and returns early when the fix carries no POI list.
     */
    private void printAddress(BDLocation location) {
        List<Poi> poiList = location.getPoiList();
        if (poiList == null) {
            return;
        }
        for (Poi poi : poiList) {
            Log.e(TAG, "POI NAME==>" + poi.getName());
        }
    }


    /**
     * 获取地图当前可视区域Ｍargin的中心点(即在排除顶部View和底部View之后的中心点)作为标记展示中心点
     */
    private LatLng getMapSpecificCenter() {
        LatLngBounds latLngBounds = mBaiduMap.getMapStatusLimit();
        LatLng northeast = latLngBounds.northeast;
        LatLng southwest = latLngBounds.southwest;
        double verticalCenterScale = getVerticalCenterScale();
        // Latitude is the sum of the limit bounds' north-east and south-west latitudes times that
        // ratio; longitude is the bounds' center.
        double centerLatitude = (northeast.latitude + southwest.latitude) * verticalCenterScale;
        double centerLongitude = latLngBounds.getCenter().longitude;
        return new LatLng(centerLatitude, centerLongitude);
    }

    /**
     * Share of the root view's height below the title bar. A 1920 px root with a 144 px title
     * gives 1776 / 1920 = 0.925; a root height of 0 yields NaN from the double division.
     */
    private double getVerticalCenterScale() {
        double anchorViewHeight = mRootView.getMeasuredHeight() - mTitleView.getMeasuredHeight();
        double viewHeight = mRootView.getMeasuredHeight();

        return anchorViewHeight / viewHeight;
    }

    /**
     * Builds the label from a location fix: the first POI name, with the address in full-width
     * parentheses when both exist. Name "A" and address "B" give "A（B）"; with no POI name only the
     * address is shown.
     */
    private void updateAddressText(String address, List<Poi> po) {
        String name = "";
        if (po != null && po.size() > 0) {
            name = po.get(0).getName();
        }

        if (TextUtils.isEmpty(name)) {
            mTvPoi.setText(address);
        } else {
            if (!TextUtils.isEmpty(address)) {
                name = name + "（" + address + "）";
            }
            mTvPoi.setText(name);
        }
    }

    /**
     * Shows the first reverse-geocode POI and stores its name, address and coordinates in fields
     * that the confirm paths use. The loop breaks after one element, so only index 0 counts. With
     * no POIs the fields keep earlier values and the label falls back to the geocoder's address.
     */
    private void updateAddressTextByCustom(String address, List<PoiInfo> po) {
        String name = null;
        String poiAddress = null;
        if (po != null && po.size() > 0) {
            for (PoiInfo poiInfo : po) {
                name = poiInfo.name;
                locationBuildName = poiInfo.name;
                poiAddress = poiInfo.address;
                this.address = poiInfo.address;
                LatLng latLng = poiInfo.location;
                latitude = String.valueOf(latLng.latitude);
                longitude = String.valueOf(latLng.longitude);
                break;
            }
        }

        StringBuilder mStringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            mStringBuilder.append(name);
        }
        if (!TextUtils.isEmpty(poiAddress)) {
            // Name "Gate" with an empty POI address gives just "Gate"; with both empty, the label
            // uses the address argument instead.
            mStringBuilder.append("（" + poiAddress + "）");
        }
        String result = mStringBuilder.toString();
        if (!TextUtils.isEmpty(result)) {
            mTvPoi.setText(result);
        } else {
            mTvPoi.setText(address);
        }
    }

    OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On a null or failed result a toast is shown and the label and POI fields keep their
            // previous values.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到相关结果
                MyToastUtils.showToast("没有找到检索结果");
            } else {
                //获取反向地理编码结果
                String adress = result.getAddress();
                updateAddressTextByCustom(adress, result.getPoiList());
            }
        }
    };

    /**
     * Called from onStart and after the permission grant; starting the shared service makes fixes
     * arrive in MyLocationListener.
     */
    protected void startLocate() {
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]
                    {android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCTION);
        }
        mLocationService.start();
    }

    protected void stopLocate() {
        mLocationService.stop();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            location.getCoorType();
            location.getLocType();

            mCurrentLocation = location;
            // Puts the map back to normal type on each fix if anything changed it.
            if (mBaiduMap.getMapType() != BaiduMap.MAP_TYPE_NORMAL) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }

            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            if (isFirstLoc) {
                isFirstLoc = false;
                // Accuracy is passed as 0 rather than the fix's radius, which is kept only in
                // mCurrentAccracy.
                MyLocationData locData = new MyLocationData.Builder().accuracy(0.0f)
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                // 建议初始化定位后移动地图标志所在到指定位置时，
                // 传入targetScreen参数，以便适配不同手机，减少黑边出现。
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(ll)
                        .targetScreen(new Point(mCenterPointOffsetX, mCenterPointOffsetY))
                        .zoom(mZoom)
                        .build());
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * Reuses the launching intent as the result and adds the last camera-center doubles. These are
     * 0 if no camera change has finished yet, unlike the POI strings sent by the confirm path.
     */
    private void onDataCallback() {
        Intent intent = getIntent();
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("longitude", mLongitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the address and POIs that came with the latest fix, saves its coordinates, and
     * animates back to it. When the animation ends, the reverse geocode replaces the label with
     * the first geocoded POI.
     */
    private void reLocate() {
        if (mCurrentLocation != null) {
            double latitude = mCurrentLocation.getLatitude();
            double longitude = mCurrentLocation.getLongitude();
            myPrefs.latitude().put(String.valueOf(latitude));
            myPrefs.longitude().put(String.valueOf(longitude));
            updateAddressText(mCurrentLocation.getAddrStr(), mCurrentLocation.getPoiList());

            MapStatus.Builder builder = new MapStatus.Builder();
            // 建议初始化定位后移动地图标志所在到指定位置时，
            // 传入targetScreen参数，以便适配不同手机，减少黑边出现。
            builder.targetScreen(new Point(mCenterPointOffsetX, mCenterPointOffsetY));
            builder.target(new LatLng(latitude, longitude));
            builder.zoom(mZoom);
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder.build());
            mBaiduMap.animateMapStatus(u);

        }
    }

    private void showExplain(){

        WebViewX5Activity_.intent(this).title(getResources().getString(R.string.functional_specifications)).url(URL_EXPLAIN).start();
    }
    /**
     * Only the first permission entry is checked; on denial nothing starts and no GPS dialog is
     * shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_LOCTION) {
            if (permissions != null && permissions.length > 0) {
                if (permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocate();
                    }
                }
            }
        }
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            onDataCallback();
            return;
        }

        if (id == R.id.tv_cancel) {
            finish();
            return;
        }

        if (id == R.id.tv_confirm) {
            // Drops a confirm that repeats a very recent one, so only one snapshot and upload
            // start.
            if (ButtonFastClick.isFastDoubleClickShort()) return;
            if (isOnlyGetLocation) {
                // The returned address joins both labels' text with no separator; the coordinates
                // are the POI strings, which may be null.
                String address = mTvPoi.getText().toString() + mTvAddress.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("k_address", address);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                int bottom = BesafeApplication.screenHeight - 400;
                int right = BesafeApplication.screenWidth;
                Rect rect = new Rect(0, 400, right, bottom);
                showLoading("");
                // 截取地图并保存为文件后上传
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        long i = new Date().getTime();
                        String file = getFileRoot(LocationGetActivity.this) + File.separator + i;
                        if (new File(file).exists()) {
                            new File(file).delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // Bitmap is written as JPEG at quality 50; the stream is closed in
                                // finally even if compression throws.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            } finally {
                                try {
                                    out.close();
                                } catch (IOException ignored) {
                                }
                            }
                            FileBean fileBean = new FileBean();
                            fileBean.setFilePath(file);
                            // Clearing both lists before adding makes each confirm upload exactly
                            // one image at index 0 and start its attachments fresh.
                            mImageList.clear();
                            mAttachments.clear();
                            mImageList.add(fileBean);
                            upload(getRequestParams(mImageList.get(0)), mImageList, 0);
                        } catch (FileNotFoundException e) {

                            // If the file cannot be opened, loading is hidden and nothing is
                            // uploaded.
                            loadComplete();
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        if (id == R.id.iv_re_locate) {
            reLocate();
            return;
        }

        if (id == R.id.v_explain) {
            showExplain();
        }
    }


    /**
     * 上传图片文件，全部上传完成后提交补充信息
     */
    private void upload(RequestParams mRequestParams, final List<FileBean> mImageList, final int i) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();

        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.vendor.example/util/upload", mRequestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                loadComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 means the upload succeeded; only the first returned file name is used
                // as the image URL.
                if (upFile.getStatus() == 1) {
                    List<String> as = null;
                    if (upFile.getData() != null) {
                        as = upFile.getData().getFileNames();
                    }


                    if (as != null && as.size() > 0 && mImageList != null) {
                        String url = as.get(0);
                        FileBean fileBean = mImageList.get(i);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);
                        // Identity check: an attachment is added only while the list passed in is
                        // still the activity's own list. mAttachments is cleared on each
                        // confirm and after a successful submit.
                        if (LocationGetActivity.this.mImageList == mImageList) {

                                Attachment attachment;
                                attachment = new Attachment();
                                attachment.setType(0);
                                attachment.setUrl(url);
                                mAttachments.add(attachment);
                            if (isUploadedAll(mImageList)) {
                                upLoadPoliceSupplement(null,mAttachments,latitude,longitude,locationBuildName,address,5);
                            }

                        }
                    }
                } else {
                    // Any other status hides loading and shows a toast unless the activity is
                    // already finishing.
                    closeLoading();
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * 显示GPS打开提示
     */
    private void showGPSopenDialog() {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle("定位服务已关闭");
        dialog.setContent("请前往手机系统设置，允许一家亲访问你的位置。");
        dialog.setContentColor(this.getResources().getColor(R.color.c666666));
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
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // 设置完成后返回到原来的界面
                startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Builds the supplement from the session id, setting content, attachments, coordinates,
     * location and address only when they are non-empty or non-null. Type and police id are always
     * set. On status 1 it shows a toast, clears the attachments and finishes with RESULT_OK and an
     * empty intent; any other status only hides loading.
     */
    void upLoadPoliceSupplement(
            String content,
            List<Attachment> attachments,
            String latitude, String longitude,
            String location,
            String address,
            int type) {
        AlarmInfoSupplementParam param = new AlarmInfoSupplementParam(myPrefs.sessionId().get());

        if(!TextUtils.isEmpty(content)){
            param.setContent(content);
        }
        if(attachments != null){
            param.setAttachments(attachments);
        }
        if (!TextUtils.isEmpty(latitude)){
            param.setLatitude(latitude);
        }
        if (!TextUtils.isEmpty(longitude)){
            param.setLongitude(longitude);
        }
        if (!TextUtils.isEmpty(location)){
            param.setLocation(location);
        }
        if (!TextUtils.isEmpty(address)){
            param.setAddress(address);
        }
        param.setType(type);
        param.setPoliceId(id);

        Call<BaseResult> call = userBiz.AlarmInfoSupplement(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult  result) {
                loadComplete();
                if(result != null && result.getStatus()== 1){
                    MyToastUtils.showToast("上传成功！");
                       if (mAttachments != null){
                           mAttachments.clear();
                       }
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                // A failed submit keeps mAttachments until the next confirm clears them.
                loadComplete();
                MyToastUtils.showToast("上传失败！");
            }

            @Override
            public void afterRequest() {
            }
        });
    }
    private boolean checkGPSIsOpen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Uses the app-specific external files directory when storage is mounted and it is available,
     * otherwise the internal files directory.
     */
    private String getFileRoot(Context context) {
        File extFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalFilesDir(null) : null;
        String fileRootStr;
        if (extFile != null) {
            fileRootStr = extFile.getAbsolutePath();
        } else {
            fileRootStr = context.getFilesDir().getAbsolutePath();
        }
        return fileRootStr;
    }
    /**
     * Hides loading only while the base class's ActivityIsDistory check reports the activity as
     * still alive, because network callbacks can arrive after it is gone.
     */
    private void  loadComplete(){
        if (ActivityIsDistory(this)) {
            return;
        }
        closeLoading();
    }
}
