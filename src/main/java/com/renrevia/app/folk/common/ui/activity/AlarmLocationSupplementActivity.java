/*
 * Lets the user pick a location on a map with a fixed center pin, then sends that point as a
 * supplement to an alarm record. init hooks the shared location service and a reverse geocoder,
 * and initMap wires map events: when a pan or zoom ends, the point under the pin is
 * reverse-geocoded and the first nearby place fills the label and the `latitude`, `longitude`,
 * `locationBuildName` and `address` fields. The first location fix centers the map on the user.
 * Confirm snapshots the map to a JPEG, uploads it, then submits it as an attachment with those
 * fields and finishes with RESULT_OK; the title's right button instead returns the map-center
 * doubles.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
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
import org.androidannotations.annotations.Click;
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

@EActivity(R.layout.activity_alarm_location_supplement)
public class AlarmLocationSupplementActivity extends BaseCreateActivity {
    private final static String TAG = AlarmLocationSupplementActivity.class.getSimpleName();
    @ViewById
    MapView mMapView;
    private BaiduMap mBaiduMap;
    @ViewById
    ImageView mPointView;
    @ViewById
    View mRootView;
    @ViewById
    View mTitleView;
    @ViewById
    TextView mTvAddress;
    @ViewById
    TextView mTvPoi;
    @ViewById
    CardView mCvAddress;
    @ViewById
    TextView mTvRight;

    /**
     * When false, init hides the center pin; the map and geocoding still work.
     */
    @Extra
    boolean showPoint = true;
    @Extra
    boolean showConfirmBtn = true;
    /**
     * When false, onStart never starts the location service, so no fix arrives and the map is not
     * auto-centered on the user.
     */
    @Extra
    boolean needLocate = true;

    private int mMapViewHeight;
    private int mOptionViewMarginBottom;
    private int mOptionViewHeight;
    /**
     * Screen pixel point where map status updates anchor their geographic target, chosen so the
     * target sits under the pin. X is set in init and Y after the map's first layout, so Y stays 0
     * until then.
     */
    private int mCenterPointOffsetX;
    private int mCenterPointOffsetY;
    /**
     * Request code for the fine-location prompt; onRequestPermissionsResult reacts only to this
     * value.
     */
    private static final int REQUEST_CODE_LOCATE = 9997;
    /**
     * Page that showExplain opens in the in-app web view.
     */
    private static final String URL_EXPLAIN = "http://docs.example/alarm_fn.html";

    @AfterViews
    void init() {
        // Half the screen width, e.g. 540 on a screen 1080 pixels wide.
        mCenterPointOffsetX = getResources().getDisplayMetrics().widthPixels / 2;
        mOptionViewMarginBottom = getResources().getDimensionPixelSize(R.dimen.alarm_map_option_margin_bottom);
        mOptionViewHeight = getResources().getDimensionPixelOffset(R.dimen.alarm_map_option_height);
        setTitleText("当前位置");
        if (!showPoint) {
            mPointView.setVisibility(View.GONE);
        }
        // The location service is shared through the application object. The listener registered
        // here is unregistered in onDestroy, so other screens using the same service don't keep
        // receiving this activity's callbacks.
        mLocationService = ((BesafeApplication) getApplication()).locationService;
        //注册监听函数
        mLocationListener = new MyLocationListener();
        mLocationService.registerListener(mLocationListener);
        // One geocoder for the activity's whole life, destroyed in onDestroy. It must exist before
        // initMap, because the map status listener calls mSearch.reverseGeoCode.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
        initMap();
    }

    private void initMap() {
        // Makes the map SDK read and return coordinates as BD09LL latitude/longitude, which is the
        // form all the LatLng values in this class use.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // The map has no height until it is laid out, so this waits for the first nonzero height
        // and then removes itself so it runs only once. Example: a 1600 px map at a density where
        // 44 dp is 132 px gives mCenterPointOffsetY = 800 + 132 = 932.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mMapView.getHeight();
                if (height > 0) {
                    mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mMapViewHeight = height;
                    mCenterPointOffsetY = mMapViewHeight / 2 + UiUtils.dip2px(AlarmLocationSupplementActivity.this, 44);
                }
            }
        });
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

        // 地图初始化完成
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        // 地图状态改变相关监听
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

            // 保存地图状态在下次开启时使用
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Log.e(TAG, "onMapStatusChangeFinish:" + mapStatus.target.latitude + "," + mapStatus.target.longitude);
                mLatitude = mapStatus.target.latitude;
                mLongitude = mapStatus.target.longitude;
                myPrefs.latitude().put(String.valueOf(mLatitude));
                myPrefs.longitude().put(String.valueOf(mLongitude));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLatitude, mLongitude)));
            }
        });

        // A zero latitude or zero longitude counts as no point, so a coordinate exactly on the
        // equator or the prime meridian is not drawn.
        if (latLng != null && latLng.longitude != 0.0 && latLng.latitude != 0.0) {
            drawPoint(mBaiduMap, latLng, mZoom);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    private double mLatitude;
    private double mLongitude;

    /**
     * Returns without logging when the fix carries no POI list.
     */
    private void printAddress(BDLocation bdLocation) {
        List<Poi> poiList = bdLocation.getPoiList();
        if (poiList == null) {
            return;
        }
        for (Poi poi : poiList) {
            Log.e(TAG, "POI NAME==>" + poi.getName());
        }
    }

    /**
     * Latitude is the sum of the limit bounds' north-east and south-west latitudes times
     * getVerticalCenterScale. Longitude is the bounds' center longitude.
     */
    private LatLng getMapSpecificCenter() {
        LatLngBounds mapStatusLimit = mBaiduMap.getMapStatusLimit();
        LatLng northeast = mapStatusLimit.northeast;
        LatLng southwest = mapStatusLimit.southwest;
        double lat = (northeast.latitude + southwest.latitude) * getVerticalCenterScale();
        LatLng center = mapStatusLimit.getCenter();
        return new LatLng(lat, center.longitude);
    }

    /**
     * Fraction of the root view below the title, e.g. (1920 - 144) / 1920 = 0.925. Before layout
     * both heights are 0, and 0 / 0.0 gives NaN rather than throwing.
     */
    private double getVerticalCenterScale() {
        return (mRootView.getMeasuredHeight() - mTitleView.getMeasuredHeight()) / (double) mRootView.getMeasuredHeight();
    }

    /**
     * Uses only the first POI's name. With both parts it shows e.g. "Station（Main Rd）" with
     * full-width parentheses. With no POI name it shows the bare address, which may itself be
     * null.
     */
    private void updateAddressText(String address, List<Poi> poiList) {
        String poi = "";
        if (poiList != null && poiList.size() > 0) {
            Poi poi1 = poiList.get(0);
            poi = poi1.getName();
        }
        if (!TextUtils.isEmpty(poi)) {
            if (!TextUtils.isEmpty(address)) {
                poi = poi + "（" + address + "）";
            }
            mTvPoi.setText(poi);
        } else {
            mTvPoi.setText(address);
        }
    }

    private String locationBuildName = "";
    private String address = "";

    /**
     * The loop breaks after its first pass, so only the first PoiInfo is used. Besides the label,
     * it overwrites the fields the upload sends. When the list is null or empty, those fields keep
     * their previous values and the label falls back to the geocoder's address argument, not the
     * `address` field.
     */
    private void updateAddressTextByCustom(String address, List<PoiInfo> poiInfos) {
        String name = null;
        String poiAddress = null;
        if (poiInfos != null && poiInfos.size() > 0) {
            for (PoiInfo poiInfo : poiInfos) {
                name = poiInfo.name;
                locationBuildName = poiInfo.name;
                poiAddress = poiInfo.address;
                this.address = poiInfo.address;
                LatLng location = poiInfo.location;
                latitude = String.valueOf(location.latitude);
                longitude = String.valueOf(location.longitude);
                break;
            }
        }
        // Either part may be missing: name only gives "Mall", address only gives "（Main Rd）", and
        // neither gives an empty string, which triggers the fallback below.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (!TextUtils.isEmpty(poiAddress)) {
            sb.append("（" + poiAddress + "）");
        }
        String poi = sb.toString();
        if (!TextUtils.isEmpty(poi)) {
            mTvPoi.setText(poi);
        } else {
            mTvPoi.setText(address);
        }
    }

    private BitmapDescriptor mCurrentMarker;
    private float mCurrentAccracy;

    /**
     * On Android M and later without fine-location permission, it only asks and returns. The
     * service is then started from onRequestPermissionsResult once the grant comes back. Older
     * versions start at once.
     */
    protected void startLocate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATE);
                return;
            }
        }
        mLocationService.start();
    }

    protected void stopLocate() {
        mLocationService.stop();
    }

    private LocationService mLocationService;
    private MyLocationListener mLocationListener;

    /**
     * Runs on every return to the foreground, including coming back from the settings screen
     * opened by showGPSopenDialog. That is what rechecks GPS, since onActivityResult does nothing
     * more.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (needLocate) {
            startLocate();
        }
        // Only the GPS provider is checked, so a device with network location but GPS off still
        // gets the dialog.
        if (!checkGPSIsOpen()) {
            showGPSopenDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates stop and the listener is removed before the map layer and map view are
        // torn down, so no late fix touches a destroyed map.
        stopLocate();
        if (mLocationListener != null) {
            mLocationService.unregisterListener(mLocationListener);
        }

        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Reuses the launching intent and adds the last map-center doubles. These stay 0.0 if no map
     * status change has finished yet.
     */
    private void onDataCallback() {
        Intent intent = getIntent();
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("longitude", mLongitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Does nothing until the listener has received at least one fix. Otherwise it saves that fix
     * to prefs, labels it from the fix's own address and POIs, and animates the map back with the
     * target anchored at the pin.
     */
    private void reLocate() {
        if (mCurrentLocation != null) {
            double latitude = mCurrentLocation.getLatitude();
            double longitude = mCurrentLocation.getLongitude();
            myPrefs.latitude().put(String.valueOf(latitude));
            myPrefs.longitude().put(String.valueOf(longitude));
            updateAddressText(mCurrentLocation.getAddrStr(), mCurrentLocation.getPoiList());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.targetScreen(new Point(mCenterPointOffsetX, mCenterPointOffsetY));
            builder.target(new LatLng(latitude, longitude));
            builder.zoom(mZoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    private void showExplain() {
        WebViewX5Activity_.intent(this)
                .title(this.getResources().getString(R.string.functional_specifications))
                .url(URL_EXPLAIN)
                .start();
    }

    private BDLocation mCurrentLocation;

    /**
     * Only the first permission and first result are checked. A denial returns silently, with no
     * retry and no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATE) {
            if (permissions != null && permissions.length > 0
                    && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResults != null && grantResults.length > 0) {
                    int grantResult = grantResults[0];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        startLocate();
                        return;
                    }
                }
            }
        }
    }

    @Click({R.id.tv_right_title, R.id.tv_cancel, R.id.tv_confirm, R.id.iv_re_locate, R.id.v_explain})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_right_title) {
            onDataCallback();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // Drops a second tap arriving too soon after the first, so one confirm can't start two
            // snapshots and uploads.
            if (ButtonFastClick.isFastDoubleClickShort())
                return;
            // With the GPS provider off, both dialog buttons only dismiss it, so the snapshot and
            // upload never run in that state.
            if (!checkGPSIsOpen()) {
                final DialogManager dialog = new DialogManager(AlarmLocationSupplementActivity.this);
                dialog.setContent("未获取到位置信息，请确认是否继续？");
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
                    }
                });
                dialog.show();
                return;
            }
            int squareHeight;
            squareHeight = BesafeApplication.screenHeight - 400;
            int mapWidth = BesafeApplication.screenWidth;
            Rect mRect = new Rect(0, 400, mapWidth, squareHeight);
            // The loading indicator shown here is closed only by the failure and status branches
            // of the snapshot, upload and submit chain below.
            showLoading("");
            // The snapshot arrives asynchronously. It is saved as a JPEG at quality 50, named by
            // the current millisecond time under getFileRoot. Both lists are cleared first, so
            // only this snapshot is uploaded and attached, at index 0.
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    long time = new Date().getTime();
                    String path = getFileRoot(AlarmLocationSupplementActivity.this) + File.separator + time;
                    File f = new File(path);
                    if (f.exists()) {
                        f.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.close();
                        final FileBean fileBean = new FileBean();
                        fileBean.setFilePath(path);
                        mImageList.clear();
                        mAttachments.clear();
                        mImageList.add(fileBean);
                        upload(getRequestParams(mImageList.get(0)), mImageList, 0);
                    } catch (IOException e) {
                        loadComplete();
                        e.printStackTrace();
                    }

                }
            });
        } else if (id == R.id.iv_re_locate) {
            reLocate();
        } else if (id == R.id.v_explain) {
            showExplain();
        }
    }

    /**
     * Receives fixes from the shared location service. Null fixes are ignored. Every other fix
     * becomes mCurrentLocation, which reLocate uses, and updates the coordinate and radius fields,
     * but only the first fix moves the map.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                location.getCoorType();
                location.getLocType();
            } else {
                return;
            }
            mCurrentLocation = location;
            if (mBaiduMap.getMapType() != BaiduMap.MAP_TYPE_NORMAL) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            // After the first fix the flag stays false for the activity's life, so later fixes
            // never pull the map away from where the user panned.
            if (isFirstLoc) {
                isFirstLoc = false;
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                // Anchoring the target at the pin's screen point puts the user's position under
                // the pin. Once the animation ends, the status listener takes that point as the
                // pick.
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(latLng)
                                // 固定中心点位置
                        .targetScreen(new Point(mCenterPointOffsetX, mCenterPointOffsetY))
                        .zoom(mZoom)
                        .build());
                mBaiduMap.animateMapStatus(msu);
            }
        }
    }

    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Read and cleared only in MyLocationListener; never set back to true in this class.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * `latitude` and `longitude` are strings taken from the first reverse-geocoded place, not from
     * the map center. They are null until a geocode with places succeeds, and in that case
     * upLoadPoliceSupplement leaves them out. `policeId` is sent with every supplement.
     */
    LatLng latLng;
    String latitude;
    String longitude;
    long policeId;
    int alarmType;
    /**
     * Zoom level used both for the first-fix centering and for reLocate.
     */
    private float mZoom = 20;

    private HttpUtils mHttpUtils;
    /**
     * Collects the uploaded image URLs for the submit. It is cleared at each confirm and after a
     * successful submit, so attachments don't pile up across attempts.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private int mCurrentUploadIndex;
    private List<FileBean> mImageList = new ArrayList<>();


    private GeoCoder mSearch;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Only reverse geocoding is requested here, so forward results are ignored. A null result or
     * any error code shows a toast and leaves the label and fields unchanged.
     */
    OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                MyToastUtils.showToast("没有找到检索结果");
            } else {
                String address = reverseGeoCodeResult.getAddress();
                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                updateAddressTextByCustom(address, poiList);
            }
        }
    };

    /**
     * Uploads one file, where `i` indexes reqList. HttpUtils is created on first use and then
     * reused. Success requires status 1 and at least one returned file name, which becomes the
     * file's URL. The reference comparison with mImageList limits attachment building to the
     * confirm flow. Once isUploadedAll holds, the supplement is submitted with type 5 and no text
     * content.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int i) {
        if (null == mHttpUtils) {
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only closes the loading indicator, with no message to the
                // user.
                e.printStackTrace();
                loadComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (null != upFile.getData()) {
                        fileNames = upFile.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0) {
                        if (reqList != null) {
                            final String path = fileNames.get(0);
                            FileBean fileBean = reqList.get(i);
                            fileBean.setUrl(path);
                            fileBean.setUpload(true);
                            if (mImageList == reqList) {
                                Attachment attachment = new Attachment();
                                attachment.setType(0);
                                attachment.setUrl(path);
                                mAttachments.add(attachment);
                                if (isUploadedAll(reqList)) {
                                    upLoadPoliceSupplement(null, mAttachments, latitude, longitude, locationBuildName, address, 5);
                                }
                            }
                        }
                    } else {
                        // Status 1 but no file names closes the loading indicator without a toast.
                        loadComplete();
                    }
                } else {
                    AlarmLocationSupplementActivity.this.closeLoading();
                    // The toast is skipped if the activity is already finishing.
                    if (!AlarmLocationSupplementActivity.this.isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }
            }
        });
    }

    /**
     * The left button just dismisses. The right button opens the system location source settings
     * with request code 1. On return, onStart runs the GPS check again.
     */
    private void showGPSopenDialog() {
        final DialogManager dialog = new DialogManager(AlarmLocationSupplementActivity.this);
        dialog.setTitle("定位服务已关闭");
        dialog.setContent("请前往手机系统设置，允许长安一家亲访问你的位置。");
        dialog.setContentColor(getResources().getColor(R.color.c666666));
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
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //MapView的生命周期与Activity同步
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //MapView的生命周期与Activity同步
        mMapView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null or empty strings are left out of the request. Type and policeId are always set.
     */
    void upLoadPoliceSupplement(String content, List<Attachment> attachments, String latitude, String longitude, String location, String address, int type) {
        // The session id from prefs is passed into the param's constructor, so each request
        // carries the current session.
        AlarmInfoSupplementParam param = new AlarmInfoSupplementParam(myPrefs.sessionId().get());
        if (!TextUtils.isEmpty(content))
            param.setContent(content);
        if (attachments != null) {
            param.setAttachments(attachments);
        }
        if (!TextUtils.isEmpty(latitude)) {
            param.setLatitude(latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            param.setLongitude(longitude);
        }
        if (!TextUtils.isEmpty(location)) {
            param.setLocation(location);
        }
        if (!TextUtils.isEmpty(address)) {
            param.setAddress(address);
        }
        param.setType(type);
        param.setPoliceId(policeId);
        // The call is sent asynchronously through retrofit. Its outcome arrives in the MyCallback
        // overrides below, on whatever thread that callback uses.
        Call call = userBiz.AlarmInfoSupplement(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                // Closes loading before the toast so the indicator doesn't stay up after a failed
                // submit.
                loadComplete();
                MyToastUtils.showToast("上传失败！");
            }

            @Override
            public void onSuccessRequest(BaseResult result) {
                // Only status 1 clears the attachments and finishes with RESULT_OK, returning an
                // empty intent with no coordinates. Any other status closes loading and leaves the
                // screen open without a message.
                loadComplete();
                if (result != null) {
                    int status = result.getStatus();
                    if (status == 1) {
                        MyToastUtils.showToast("上传成功！");
                        if (mAttachments != null) {
                            mAttachments.clear();
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Asks only whether the GPS provider is enabled; network-based location is not considered.
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * Prefers the app-specific external files directory when external storage is mounted and that
     * directory exists. Otherwise it uses the internal files directory, so a path is always
     * returned.
     */
    private String getFileRoot(Context context) {
        String root = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = context.getExternalFilesDir(null);
            if (cacheDir != null) {
                root = cacheDir.getAbsolutePath();
            }
        }
        if (root == null) {
            root = context.getFilesDir().getAbsolutePath();
        }
        return root;
    }

    /**
     * Skips closeLoading once ActivityIsDistory reports this activity, so late network callbacks
     * don't touch a destroyed window.
     */
    private void loadComplete() {
        if (ActivityIsDistory(this)) {
            return;
        }
        closeLoading();
    }

}
